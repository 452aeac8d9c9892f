/*
 * Session row wrapping one GameSession; reports type SESSION_ITEM and is never a header.
 */
package com.dranelix.yapsnapp.list.sessions

import com.dranelix.yapsnapp.dao.gen.GameSession

data class SessionListItem(val gameSession: GameSession) : ISessionItem() {
    override val viewType: Int
        get() = ISessionItem.SESSION_ITEM

    override val isHeader: Boolean
        get() = false
}
