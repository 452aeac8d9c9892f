package com.dranelix.yapsnapp.datatype.response

import com.google.gson.annotations.SerializedName

/**
 * Reply of the trophies call: the trophies of one game as seen by one profile, that profile's
 * sessions on the game and its counts for the game.
 */
class GetAuthTrophiesResult : GenericCallResult() {

    @SerializedName("trophies") var trophies: List<PSNTrophyData> = emptyList()
    @SerializedName("sessions") var sessions: List<PSNSessionData> = emptyList()
    @SerializedName("game-npwid") var gameNpwId: String? = null
    @SerializedName("game-bronze") var gameBronze: Int? = null
    @SerializedName("game-silver") var gameSilver: Int? = null
    @SerializedName("game-gold") var gameGold: Int? = null
    @SerializedName("game-platinum") var gamePlatinum: Int? = null
    @SerializedName("game-progress") var gameProgress: Int? = null
    @SerializedName("game-total") var gameTotal: Int? = null
    @SerializedName("game-defined-bronze") var gameBronzeTotal: Int? = null
    @SerializedName("game-defined-silver") var gameSilverTotal: Int? = null
    @SerializedName("game-defined-gold") var gameGoldTotal: Int? = null
    @SerializedName("game-defined-platinum") var gamePlatinumTotal: Int? = null

}
