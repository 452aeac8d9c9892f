/*
 * Holds one chat message parsed from JSON and turns it into a PSNMessage entity. The companion
 * constants name message-type strings and a recipient separator for use by other code. messageType
 * itself stays a free string that nothing here checks against them.
 */
package com.dranelix.yapsnapp.datatype.response

import com.dranelix.yapsnapp.database.entities.PSNMessage
import com.google.gson.annotations.SerializedName
import java.util.Date
import java.util.UUID

class PSNMessageData {

    companion object {
        const val MESSAGE_TYPE_TEXT = "TEXT"
        const val MESSAGE_TYPE_IMAGE = "IMAGE"
        const val MESSAGE_TYPE_STICKER = "STICKER"
        const val MESSAGE_TYPE_SYSTEM = "SYSTEM"
        const val MESSAGE_RECIPIENTS_SEPARATOR = ", "
    }

    @SerializedName("attach-link") var attachLink: String? = null
    @SerializedName("content") var content: String? = null
    @SerializedName("creation-date") var creationDate: Date? = null
    @SerializedName("group-uid") var groupUid: String = ""
    @SerializedName("message-type") var messageType: String? = null
    /**
     * Defaults to a fresh random UUID string, so a message whose JSON lacks an ident key still
     * gets a unique value; when the key is present, Gson replaces it.
     */
    @SerializedName("ident") var psnId: String = UUID.randomUUID().toString()
    @SerializedName("sender") var sender: String? = null
    @SerializedName("sender-id") var senderId: String? = null
    @SerializedName("sticker-link") var stickerLink: String? = null
    @SerializedName("sticker-number") var stickerNumber: String? = null
    @SerializedName("sticker-packageId") var stickerPackageId: String? = null
    @SerializedName("sticker-manifest-url") var stickerManifestUrl: String? = null

    /**
     * The three false flags and the null are the same fixed values for every converted message
     * rather than data from the JSON.
     */
    fun toPSNMessageEntity(): PSNMessage {
        return PSNMessage(
                0L,
                groupUid,
                psnId,
                messageType,
                sender,
                senderId,
                content,
                creationDate,
                attachLink,
                false,
                false,
                false,
                null,
                stickerLink,
                stickerNumber,
                stickerPackageId,
                stickerManifestUrl
        )
    }

}
