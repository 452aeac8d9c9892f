/*
 * Gson target for a configuration payload: fault code and message, OAuth settings, services,
 * version, blog notifications and guide domains.
 */
package com.dranelix.yapsnapp.datatype

import com.google.gson.annotations.SerializedName

class YaPSNappConfiguration {

    @SerializedName("faultCode")
    var faultCode: String? = null

    @SerializedName("faultString")
    var faultString: String? = null

    /**
     * The JSON key contains a hyphen, so the annotation is needed to map it.
     */
    @SerializedName("oauth-config")
    var oauthConfig: YaPSNappOAuthConfig? = null

    @SerializedName("services")
    var services: YaPSNappServices? = null

    @SerializedName("version")
    var version: String? = null

    /**
     * Starts as an empty list, so a missing key leaves it empty rather than null.
     */
    @SerializedName("notificationsfromblog")
    var notifications: List<Notification> = listOf()

    @SerializedName("guide_domains")
    var guideDomains: List<GuideDomain> = listOf()

}
