/*
 * Gson target for a game's trophy block: for each grade, the earned count sits beside its
 * "defined-" total, and PSNGameData copies every field into its own entity column.
 */
package com.dranelix.yapsnapp.datatype.response

import com.google.gson.annotations.SerializedName

class PSNGameTrophiesData {

    @SerializedName("bronze") var bronze: Int? = null
    @SerializedName("defined-bronze") var bronzeTotal: Int? = null
    @SerializedName("earned") var earned: Int? = null
    @SerializedName("gold") var gold: Int? = null
    @SerializedName("defined-gold") var goldTotal: Int? = null
    @SerializedName("platinum") var platinum: Int? = null
    @SerializedName("defined-platinum") var platinumTotal: Int? = null
    @SerializedName("points") var points: Int? = null
    @SerializedName("silver") var silver: Int? = null
    @SerializedName("defined-silver") var silverTotal: Int? = null
    @SerializedName("total") var total: Int? = null

}
