/*
 * Gson result of an OAuth refresh call, turned into an OAuthToken for the given login and SSO
 * cookie, with missing tokens stored as empty strings.
 */
package com.dranelix.yapsnapp.datatype.response

import com.dranelix.yapsnapp.datatype.OAuthToken
import com.google.gson.annotations.SerializedName
import java.util.Calendar

class PSNRefreshTokenResult {

    @SerializedName("access_token") var accessToken: String? = null
    @SerializedName("expires_in") var expiresIn: Int? = null
    @SerializedName("refresh_token") var refreshToken: String? = null

    fun toOAuthToken(login: String, ssoCookie: String): OAuthToken {
        val calExpires = Calendar.getInstance()
        // Expiry is set 120 seconds early. An expires_in of 3600 gives now plus 3480 s, and a
        // missing value gives a time two minutes in the past.
        calExpires.add(Calendar.SECOND, (expiresIn ?: 0) - 120)
        return OAuthToken(
                login,
                refreshToken ?: "",
                accessToken ?: "",
                calExpires.time,
                ssoCookie)
    }

}
