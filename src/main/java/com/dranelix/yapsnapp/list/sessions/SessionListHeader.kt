/*
 * Header row carrying a week title and session count; always a header.
 */
package com.dranelix.yapsnapp.list.sessions

data class SessionListHeader(val title: String, val nbSessions: Int) : ISessionItem() {
    override val viewType: Int
        get() = ISessionItem.SESSION_HEADER

    override val isHeader: Boolean
        get() = true
}
