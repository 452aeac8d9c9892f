/*
 * Gson-mapped trophy counts per grade, plus points and total; each field stays null when its JSON
 * key is absent.
 */
package com.dranelix.yapsnapp.datatype

import com.google.gson.annotations.SerializedName

class Trophies {

    @SerializedName("bronze")
    var bronze: Int? = null

    @SerializedName("gold")
    var gold: Int? = null

    @SerializedName("platinum")
    var platinum: Int? = null

    @SerializedName("points")
    var points: Int? = null

    @SerializedName("silver")
    var silver: Int? = null

    @SerializedName("total")
    var total: Int? = null

}
