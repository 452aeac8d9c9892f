/*
 * Base type for session list rows, told apart by the SESSION_HEADER or SESSION_ITEM viewType.
 */
package com.dranelix.yapsnapp.datatype

abstract class ISessionItem {
    abstract val viewType: Int
    abstract val isHeader: Boolean

    companion object {
        const val SESSION_HEADER = 0
        const val SESSION_ITEM = 1
    }
}
