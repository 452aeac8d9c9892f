package com.dranelix.yapsnapp.datatype.response

import com.dranelix.yapsnapp.database.entities.Sticker
import com.google.gson.annotations.SerializedName

/**
 * Content of a sticker pack manifest.
 */
class GetStickerInfoResult {
	@SerializedName("stickerPackageId")
	var stickerPackageId: String? = null

	@SerializedName("thumbnailUrl")
	var thumbnailUrl: String? = null

	@SerializedName("stickerImagesBySize")
	var stickerImagesBySize: StickerImagesBySize? = null

	/**
	 * One sticker per image URL of the 278x240 size; none when that size is absent.
	 */
	fun toStickerList(manifestUrl: String?): List<Sticker> =
		stickerImagesBySize?.size278x240?.urls.orEmpty().map { url ->
			Sticker(0L, stickerPackageId, thumbnailUrl, manifestUrl, url, null)
		}
}
