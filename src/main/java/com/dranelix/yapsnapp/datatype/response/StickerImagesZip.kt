/*
 * Gson target pairing a zip URL object with a URL list that stays empty if "urls" is absent.
 */
package com.dranelix.yapsnapp.datatype.response

import com.google.gson.annotations.SerializedName

class StickerImagesZip {
	@SerializedName("zip")
	var zip: StickerImageUrl? = null
	@SerializedName("urls")
	var urls: List<String> = emptyList()
}
