package com.dranelix.yapsnapp.datatype.response

import com.google.gson.annotations.SerializedName

/**
 * Reply of the messages call: the conversations and the messages asked for.
 */
class GetMessagesResult : GenericCallResult() {

    @SerializedName("conversations") var conversations: List<PSNConversationData> = emptyList()
    @SerializedName("messages") var messages: List<PSNMessageData> = emptyList()

}
