package com.dranelix.yapsnapp.datatype.response

import com.google.gson.annotations.SerializedName

/**
 * Error body of the token endpoint.
 */
class PSNRefreshTokenErrorResult {

    @SerializedName("error") var error: String? = null
    @SerializedName("error_code") var errorCode: Int? = null

}
