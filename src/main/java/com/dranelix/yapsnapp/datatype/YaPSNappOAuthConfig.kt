/*
 * Holds the "oauth-config" block of the configuration as Gson reads it, each field filled from the
 * JSON key named in its SerializedName annotation.
 */
package com.dranelix.yapsnapp.datatype

import com.google.gson.annotations.SerializedName

/**
 * The "oauth-config" part of the configuration. Every field stays null when its key is absent.
 */
class YaPSNappOAuthConfig {

    /**
     * The annotation strings must match the served keys exactly; renaming a property keeps it
     * filled, but changing an annotation string leaves it null.
     */
    @SerializedName("urlToken") var urlToken: String? = null
    @SerializedName("clientID") var clientID: String? = null
    @SerializedName("clientSecret") var clientSecret: String? = null
    @SerializedName("scopeValue") var scopeValue: String? = null
    @SerializedName("userAgentCF") var userAgentCF: String? = null
    @SerializedName("browserUserAgent") var browserUserAgent: String? = null
    @SerializedName("npSsoCookieName") var npSsoCookieName: String? = null
    @SerializedName("urlFor2StepsAuthent") var urlFor2StepsAuthent: String? = null
    @SerializedName("htmlTextfieldClassName") var htmlTextfieldClassName: String? = null
    @SerializedName("urlPlaysationAppURLScheme") var urlPlaysationAppURLScheme: String? = null
    @SerializedName("urlPlaysationAppURLSchemeAuthCode") var urlPlaysationAppURLSchemeAuthCode: String? = null

}
