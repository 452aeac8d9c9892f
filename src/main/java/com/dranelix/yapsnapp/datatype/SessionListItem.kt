package com.dranelix.yapsnapp.datatype

import com.dranelix.yapsnapp.database.entities.PSNSession

data class SessionListItem(
    val gameSession: PSNSession
) : ISessionItem() {
    override val isHeader: Boolean
        get() = false
    /**
     * Must differ from SessionListHeader's SESSION_HEADER so the two row kinds stay distinguishable.
     */
    override val viewType: Int
        get() = ISessionItem.SESSION_ITEM
}
