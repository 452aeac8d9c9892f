/*
 * Maps one chat message to a Room table row linked to its PSNConversation, and turns that row into
 * a JSON string for sending. The conversation and the recipient ids come from the caller.
 * toJsonPayload only reads the message and conversation fields, and builds a fresh Gson object on
 * each call.
 */
package com.dranelix.yapsnapp.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.dranelix.yapsnapp.database.converters.DateConverter
import com.google.gson.JsonObject
import java.util.Date

/**
 * With RESTRICT, deleting a PSNConversation fails while any message's groupUid still holds its
 * uid, so messages must be removed first.
 */
@Entity(
    foreignKeys = [
        ForeignKey(
            entity = PSNConversation::class,
            parentColumns = ["uid"],
            childColumns = ["groupUid"],
            onDelete = ForeignKey.RESTRICT
        )
    ]
)
data class PSNMessage(

    @PrimaryKey(autoGenerate = true)
    var id : Long = 0,           // FIXME: turn to 'val' ?

    @ColumnInfo(index = true)
    var groupUid : String,       // foreign key to Group.uid

    var psnId: String,

    var messageType: String?,
    var sender : String?,
    var senderId : String?,
    var content : String?,
    @TypeConverters(DateConverter::class)
    var creationDate : Date?,
    var attachLink : String?,
    var isRead : Boolean,
    var isSending : Boolean,     // helps keep the outgoing/pending message
    var isDeleted: Boolean,
    @TypeConverters(DateConverter::class)
    var deletionDate : Date? = null,
    var stickerLink : String?,
    var stickerNumber : String?,
    var stickerPackageId : String?,
    var stickerManifestUrl : String?
)
{
    /**
     * Exact, case-sensitive match, so "system" does not count.
     */
    @Ignore
    fun isSystemMessage() : Boolean {
        return messageType == "SYSTEM"
    }

    fun toJsonPayload(conversation: PSNConversation,
        recipientAccountIds : List<String>) : String {
        val jsonObj = JsonObject()

        jsonObj.addProperty("group-type", conversation.groupType)
        jsonObj.addProperty("group-uid", groupUid)
        jsonObj.addProperty("psn-group-uid", groupUid)
        // The creation time in milliseconds becomes the uid, for example a Date 1500 ms after the
        // epoch gives 1500.
        jsonObj.addProperty("uid", creationDate?.time)  // milliseconds since the Unix epoch

        jsonObj.addProperty("message-type", messageType)
        jsonObj.addProperty("sender", sender)
        jsonObj.addProperty("sender-id", senderId)
        // Only one recipient key is written, chosen by isGroup. Ids are joined with ';', so
        // ["a","b"] gives "a;b" and an empty list gives "".
        if (conversation.isGroup)
        {
            jsonObj.addProperty("multi-recipients", recipientAccountIds.joinToString(";"))
        }
        else
        {
            jsonObj.addProperty("single-recipient", recipientAccountIds.joinToString(";"))
        }
        jsonObj.addProperty("content", content)
        // include additional fields if we're sending a sticker
        if (messageType == "STICKER")
        {
            jsonObj.addProperty("package-id", stickerPackageId)
            jsonObj.addProperty("manifest-file-url", stickerManifestUrl)
            jsonObj.addProperty("image-url", stickerLink)
            jsonObj.addProperty("number", stickerNumber)
        }

        return jsonObj.toString()
    }
}
