/*
 * Bundles a conversation with its unread count, last message and a profile for one conversation
 * list row. The recipient count is computed once at construction and is not recalculated if
 * conversation is later replaced.
 */
package com.dranelix.yapsnapp.datatype

import com.dranelix.yapsnapp.database.entities.PSNConversation
import com.dranelix.yapsnapp.database.entities.PSNMessage
import com.dranelix.yapsnapp.database.entities.PSNProfile

class ConversationListItem(
    conversation: PSNConversation,
    unread: Int,
    lastMessage: PSNMessage?,
    mainProfile: PSNProfile?
) {
    var conversation: PSNConversation
    var recipientsAvatar: MutableList<String> = ArrayList()
    var unread: Int

    var nbRecipients: Int

    val lastMessage: PSNMessage?
    private val profile: PSNProfile?

    init {
        this.conversation = conversation
        this.unread = unread
        this.lastMessage = lastMessage
        profile = mainProfile
        // Splits the recipients string on ", ", so "a, b, c" gives 3, and both null and an empty
        // string give 1.
        nbRecipients = if (conversation.recipients != null)
            conversation.recipients!!.split(", ").size
        else
            1
    }
}
