package com.dranelix.yapsnapp.datatype.response

import com.dranelix.yapsnapp.exception.YaPSNappException
import com.google.gson.annotations.SerializedName

/**
 * Base of every data API reply. A reply carrying a faultCode is an error reply.
 */
open class GenericCallResult {

    @SerializedName("faultCode") var faultCode: String? = null
    @SerializedName("faultString") var faultString: String? = null

    fun hasError(): Boolean = !faultCode.isNullOrEmpty()

    val exception: YaPSNappException
        get() = YaPSNappException(faultCode ?: "", faultString ?: "")

    fun formatResult(): String =
        if (hasError()) "${javaClass.simpleName}: error $faultCode - $faultString" else "${javaClass.simpleName}: OK"
}
