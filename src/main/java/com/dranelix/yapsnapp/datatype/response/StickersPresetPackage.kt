/*
 * Gson target for a preset sticker package, holding its id and the URL of its manifest.
 */
package com.dranelix.yapsnapp.datatype.response

import com.google.gson.annotations.SerializedName

/**
 * Sticker preset full data
 */
class StickersPresetPackage {
	@SerializedName("manifestUrl")
	var manifestUrl: String? = null
	@SerializedName("stickerPackageId")
	var packageId: String? = null
}
