/*
 * Holds the stickers call's reply: its packages list, null when absent.
 */
package com.dranelix.yapsnapp.datatype.response

import com.google.gson.annotations.SerializedName

class GetStickersManifestsResult {

    @SerializedName("packages") var packages: List<StickersPresetPackage>? = null

}
