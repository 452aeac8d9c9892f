package com.dranelix.yapsnapp.datatype

import com.google.gson.annotations.SerializedName

/**
 * Domains whose guide pages may be opened and downloaded.
 */
class GuideDomain {

    @SerializedName("domain") var domain: List<String>? = null

}
