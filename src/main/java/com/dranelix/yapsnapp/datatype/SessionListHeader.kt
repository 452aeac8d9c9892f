package com.dranelix.yapsnapp.datatype

data class SessionListHeader(
    val title: String,
    val nbSessions:Int
) : ISessionItem() {
    override val isHeader
        get() = true
    /**
     * Headers use SESSION_HEADER and SessionListItem uses SESSION_ITEM; the two values must stay
     * different.
     */
    override val viewType: Int
        get() = ISessionItem.SESSION_HEADER
}
