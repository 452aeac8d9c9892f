/*
 * Gson fills this class from one conversation entry of a response, keyed by the hyphenated names
 * in the annotations, and toPSNConversationEntity copies it into a database entity tied to the
 * given username.
 */
package com.dranelix.yapsnapp.datatype.response

import com.dranelix.yapsnapp.database.entities.PSNConversation
import com.google.gson.annotations.SerializedName
import java.util.Date

class PSNConversationData {

    @SerializedName("group-uid") var uid: String = ""
    @SerializedName("group-type") var groupType: String? = null
    /**
     * Names of the other members, separated by ", ".
     */
    @SerializedName("recipients") var recipients: String? = null
    @SerializedName("thumbnail-url") var thumbnailUrl: String? = null
    @SerializedName("modified-date") var lastModifiedDate: Date? = null
    @SerializedName("last-message-uid") var lastMessageUid: String? = null

    /**
     * A fetched conversation is never marked deleted.
     */
    fun toPSNConversationEntity(username: String): PSNConversation {
        // Arguments are positional and must follow the PSNConversation constructor order; 0L and
        // the trailing null come from here, not from the response.
        return PSNConversation(
                0L,
                username,
                uid,
                recipients,
                groupType,
                thumbnailUrl,
                lastModifiedDate,
                lastMessageUid,
                false,
                null
        )
    }
}
