/*
 * Gson target holding the sticker images found under the size278x240 key.
 */
package com.dranelix.yapsnapp.datatype.response

import com.google.gson.annotations.SerializedName

class StickerImagesBySize {
	@SerializedName("size278x240")
	var size278x240: StickerImagesZip? = null
}
