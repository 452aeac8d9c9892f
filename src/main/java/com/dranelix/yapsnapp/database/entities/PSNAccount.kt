/*
 * Room entity holding one PSN account's tokens, cookie and sync dates, keyed by username.
 */
package com.dranelix.yapsnapp.database.entities

import androidx.room.Entity
import com.dranelix.yapsnapp.datatype.OAuthToken
import java.util.Date

@Entity(primaryKeys = ["username"])
data class PSNAccount (
    var username: String,
    var accessToken: String?,
    var refreshToken: String?,
    var tokenExpirationDate: Date?,
    var npSsoCookie: String?,
    var lastUpdate: Date?,
    var lastMessageSync: Date?,
    var isLast: Boolean?
) {
    /**
     * Built anew on each read; a null access token, refresh token or expiry throws
     * NullPointerException, while a null cookie becomes an empty string.
     */
    val oAuthToken: OAuthToken
        get() = OAuthToken(
            login = username,
            refreshToken = refreshToken!!,
            accessToken = accessToken!!,
            tokenExpirationDate = tokenExpirationDate!!,
            npssoCookie = npSsoCookie ?: ""
        )
}
