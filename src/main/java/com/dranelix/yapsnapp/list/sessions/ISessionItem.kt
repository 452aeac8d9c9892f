/*
 * Common base for list rows: headers use type 0, sessions type 1.
 */
package com.dranelix.yapsnapp.list.sessions

abstract class ISessionItem {
    abstract val viewType : Int
    abstract val isHeader : Boolean

    companion object {
        const val SESSION_HEADER = 0
        const val SESSION_ITEM = 1
    }
}
