package com.dranelix.yapsnapp.datatype

data class SessionListHeader(
    val title: String,
    val nbSessions:Int
) : ISessionItem() {
    override val isHeader
        get() = true
    /**
     * Headers use 0 and SessionListItem uses 1; the two values must stay different.
     */
    override val viewType: Int
        get() = 0
}
