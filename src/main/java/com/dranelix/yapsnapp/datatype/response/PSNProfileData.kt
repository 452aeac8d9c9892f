/*
 * Holds a user's profile as parsed by Gson, including OAuth tokens, online status, a trophy
 * summary and game sessions, and maps it to a PSNProfile entity under the account name the caller
 * passes in. Only profile columns reach the entity. accessToken, refreshToken,
 * tokenExpirationDate, login and gameSessions stay on this object and are not passed on. Trophy
 * counts are read through the nullable trophies object, so a profile without one stores nulls for
 * those columns.
 */
package com.dranelix.yapsnapp.datatype.response

import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.datatype.Trophies
import com.google.gson.annotations.SerializedName
import java.util.Date

class PSNProfileData {

    @SerializedName("about-me") var aboutMe: String? = null
    @SerializedName("access-token") var accessToken: String? = null
    @SerializedName("accountId") var accountId: String? = null
    @SerializedName("avatar") var avatar: String? = null
    @SerializedName("bg-color") var color: String? = null
    @SerializedName("comment") var comment: String? = null
    @SerializedName("first-name") var firstName: String? = null
    @SerializedName("is-master-profile") var isMasterProfile: Boolean? = null
    @SerializedName("plus") var isPlus: Boolean? = null
    @SerializedName("is-yapsnapp-premium") var isPremium: Boolean? = null
    @SerializedName("last-name") var lastName: String? = null
    @SerializedName("id") var name: String? = null
    @SerializedName("platform") var platform: String? = null
    @SerializedName("lastseen-date") var lastSeen: Date? = null
    @SerializedName("level") var level: Int? = null
    @SerializedName("login") var login: String? = null
    @SerializedName("online-status") var status: String? = null
    @SerializedName("online-status-order") var statusOrder: String? = null
    @SerializedName("playing") var playing: String? = null
    @SerializedName("playing-status") var playingStatus: String? = null
    @SerializedName("progress") var progress: Int? = null
    @SerializedName("ranking") var ranking: Int? = null
    @SerializedName("refreshToken") var refreshToken: String? = null
    @SerializedName("token-exp-date") var tokenExpirationDate: Date? = null
    @SerializedName("trophies") var trophies: Trophies? = null
    @SerializedName("game-sessions") var gameSessions: List<PSNSessionData>? = null

    /**
     * accountId and name are unwrapped with !!, so a profile missing the accountId or id key
     * throws a NullPointerException. Date() stamps the entity with the moment of conversion, so
     * converting the same data twice gives different values there. The 0L, 0 and false literals
     * are constants, not fields of this object.
     */
    fun toPSNProfileEntity(psnAccountName: String): PSNProfile {
        return PSNProfile(
                0L,
                psnAccountName,
                accountId!!,
                name!!,
                isMasterProfile,
                avatar,
                comment,
                aboutMe,
                level,
                progress,
                trophies?.bronze,
                trophies?.silver,
                trophies?.gold,
                trophies?.platinum,
                trophies?.total,
                0,
                trophies?.points,
                ranking,
                status,
                statusOrder,
                playing,
                platform,
                playingStatus,
                lastSeen,
                isPlus,
                color,
                firstName,
                lastName,
                isPremium,
                false,
                Date(),
                lastSessionTimestamp
        )
    }

    /**
     * Though declared below the function, this is still a Gson-mapped property and is filled
     * before toPSNProfileEntity can be called, so its position does not change the result.
     */
    @SerializedName("last-session-timestamp") var lastSessionTimestamp: Date? = null

}
