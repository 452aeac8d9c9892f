package com.dranelix.yapsnapp.datatype.response

import com.google.gson.annotations.SerializedName

/**
 * Reply of the friends call: the account's own profile and its friends' profiles.
 */
class GetAuthFriendsResult : GenericCallResult() {

    @SerializedName("profiles") val profiles: List<PSNProfileData>? = null

}
