package com.dranelix.yapsnapp.datatype

import com.dranelix.yapsnapp.exception.PSNException

/**
 * Outcome of a background task: a success flag, a fault code and text, and the produced data.
 */
class AsyncTaskResultBean(
    var result: Boolean?,
    var faultCode: String,
    var faultString: String,
    var data: Any?
) {
    fun setFromException(e: PSNException) {
        result = false
        faultCode = e.errCode
        faultString = e.errDetails
    }
}
