package com.dranelix.yapsnapp.datatype

import com.google.gson.annotations.SerializedName

/**
 * The "services" part of the configuration. The data API base is taken from authFriends.
 */
class YaPSNappServices {

    @SerializedName("auth-friends") var authFriends: String? = null
    @SerializedName("maxrequests") var maxRequests: Int? = null

}
