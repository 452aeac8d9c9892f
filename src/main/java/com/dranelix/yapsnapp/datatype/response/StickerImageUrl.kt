/*
 * Gson target holding the single url field of a sticker image.
 */
package com.dranelix.yapsnapp.datatype.response

import com.google.gson.annotations.SerializedName

class StickerImageUrl {
	@SerializedName("url")
	var url: String? = null
}
