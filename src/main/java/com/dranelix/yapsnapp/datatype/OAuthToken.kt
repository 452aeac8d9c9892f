/*
 * Holds one login's OAuth tokens, expiry and cookie, and converts them into a PSNAccount entity.
 */
package com.dranelix.yapsnapp.datatype

import com.dranelix.yapsnapp.database.entities.PSNAccount
import java.io.Serializable
import java.util.Date

data class OAuthToken(
    var login : String = "",
    var refreshToken : String = "",
    var accessToken : String = "",
    var tokenExpirationDate: Date = Date(),
    var npssoCookie : String = "",
) : Serializable{
    /**
     * Both date arguments after the cookie are set to the current time.
     */
    fun toPSNAccount(): PSNAccount {
        return PSNAccount(login, accessToken, refreshToken, tokenExpirationDate, npssoCookie, Date(), Date(), true)
    }
    /**
     * Same as above, except lastMessageSync replaces the second current-time date.
     */
    fun toPSNAccount(lastMessageSync: Date): PSNAccount {
        return PSNAccount(login, accessToken, refreshToken, tokenExpirationDate, npssoCookie, Date(), lastMessageSync, true)
    }
}
