/*
 * Connects the local message, conversation, profile and sticker DAOs to the remote messaging API
 * for one account at a time. Reads go straight to the DAOs, often as LiveData. Read, delete and
 * undelete actions write changed copies of entities back instead of removing rows. sendMessage
 * stores the message first, posts a multipart request asynchronously, and in the callback writes
 * the server ids onto both the message and the conversation in one transaction. fetchMessageList
 * requests a page of messages and, when any arrive, merges them into the database through
 * updateMessagesAndAccount before passing the converted entities to the caller.
 */
package com.dranelix.yapsnapp.repository

import androidx.lifecycle.LiveData

import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.api.YaPSNappService
import com.dranelix.yapsnapp.database.dao.PSNAccountDao
import com.dranelix.yapsnapp.database.dao.PSNConversationDao
import com.dranelix.yapsnapp.database.dao.PSNMessageDao
import com.dranelix.yapsnapp.database.dao.PSNProfileDao
import com.dranelix.yapsnapp.database.dao.StickerDao
import com.dranelix.yapsnapp.database.entities.PSNAccount
import com.dranelix.yapsnapp.database.entities.PSNConversation
import com.dranelix.yapsnapp.database.entities.PSNMessage
import com.dranelix.yapsnapp.database.entities.Sticker
import com.dranelix.yapsnapp.datatype.OAuthToken
import com.dranelix.yapsnapp.datatype.response.GetMessagesResult
import com.dranelix.yapsnapp.datatype.response.PSNConversationData
import com.dranelix.yapsnapp.datatype.response.PSNMessageData
import com.dranelix.yapsnapp.datatype.response.SendMessageResult
import com.dranelix.yapsnapp.exception.YaPSNappException

import java.io.File
import java.util.Date

import okhttp3.MediaType
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * A single shared instance is reached through instance(); the constructor is not private, so other
 * code can still create more.
 */
class PSNMessageRepository : GenericRepository() {

    companion object {

        @Volatile
        private var sInstance: PSNMessageRepository? = null

        /**
         * The first check skips locking once the instance exists; the second check, inside the
         * lock, stops two threads that both saw null from each building an instance.
         */
        fun instance(): PSNMessageRepository {
            if (sInstance == null) {
                synchronized(this) {
                    if (sInstance == null)
                        sInstance = PSNMessageRepository()
                }
            }
            return sInstance!!
        }
    }

    /**
     * The DAOs are read from the application database when the repository is constructed, so that
     * database must already be initialised at the first instance() call.
     */
    private var psnMessageDao : PSNMessageDao = YaPSNappApplication.db.messageDao()
    private var psnConversationDao : PSNConversationDao = YaPSNappApplication.db.conversationDao()
    private val psnAccountDao : PSNAccountDao = YaPSNappApplication.db.psnAccountDao()
    private val psnProfileDao : PSNProfileDao = YaPSNappApplication.db.profileDao()
    private val stickerDao : StickerDao = YaPSNappApplication.db.stickerDao()
    
    fun getUnreadMessageCount(account : PSNAccount): LiveData<Int> {
        return psnMessageDao.getUnreadCount(account.username)
    }
    
    fun getUnreadMessageCountForConversation(conversationId : String, psnAccountId : String): Int {
        return psnMessageDao.getUnreadCountForConversation(conversationId, psnAccountId)
    }
    
    fun getMessageFromConversation(conversationId : String, limit : Int): LiveData<List<PSNMessage>> {
        return psnMessageDao.getMessageListByConversationLive(conversationId, limit)
    }
    
    fun getLastMessageFromConversation(conversationId: String) : PSNMessage? {
        return psnMessageDao.getLastMessageFromConversation(conversationId)
    }
    
    fun getFirstMessageFromConversation(conversationId: String) : PSNMessage? {
        return psnMessageDao.getFirstMessageFromConversation(conversationId)
    }

    fun getLastMessage(account : PSNAccount): PSNMessage? {
        return psnMessageDao.getLastMessage(account.username)
    }

    fun getConversationList(account: PSNAccount): LiveData<List<PSNConversation>> {
        return psnConversationDao.getAllConversationByAccountLive(account.username)
    }
    
    fun getConversationByIdLive(conversationId : String) : LiveData<PSNConversation> {
        return psnConversationDao.getConversationByIdLive(conversationId)
    }
    
    fun getConversationByRecipient(recipient : String) : PSNConversation? {
        return psnConversationDao.getConversationByRecipient(recipient)
    }

    /**
     * A null recipients string never matches. Comparing sets also ignores duplicates, so "a, b"
     * matches the list [b, a].
     */
    fun getConversationByRecipients(recipients : List<String>, account : PSNAccount) : PSNConversation? {
        // The members match whatever order the conversation names them in.
        return psnConversationDao.getAllConversationByAccount(account.username)
            .find { it.recipients?.split(", ")?.toSet() == recipients.toSet() }
    }

    fun getConversationById(conversationId : String) : PSNConversation? {
        return psnConversationDao.getConversationById(conversationId)
    }

    fun getMessageCountForConversation(conversationId: String, account : PSNAccount) : LiveData<Int> {
        return psnMessageDao.getCountForConversation(conversationId, account.username)
    }

    /**
     * Empty lists skip their DAO call, but the account is recorded as the last account in every
     * case.
     */
    fun updateMessagesAndAccount(conversations: List<PSNConversationData>, messages: List<PSNMessageData>, account: PSNAccount) {
        if (conversations.isNotEmpty())
            psnConversationDao.updateConversationList(conversations.map { it.toPSNConversationEntity(account.username) }, account)
        if (messages.isNotEmpty())
            psnMessageDao.updateMessageList(messages.map { it.toPSNMessageEntity() }, account)
        PSNAccountRepository.instance().setLastAccount(account)
    }
    
    fun markAsRead(messages: List<PSNMessage>) {
        // Only copies carry isRead = true; the objects passed in keep their old value.
        psnMessageDao.updateAll(messages.map { it.copy(isRead = true) })
    }
    
    fun markAsRead(conversationId: String) {
        psnMessageDao.setMessagesRead(conversationId)
    }
    
    fun deleteConversation(conversation: PSNConversation) {
        // Soft delete: the row stays and gets a flag plus a timestamp, which undeleteConversation
        // clears again.
        psnConversationDao.update(conversation.copy(isDeleted = true, deletionDate = Date()))
    }
    
    fun undeleteConversation(conversation: PSNConversation) {
        psnConversationDao.update(conversation.copy(isDeleted = false, deletionDate = null))
    }
    
    fun deleteMessages(messages: List<PSNMessage>) {
        // Deleted messages are also marked read; undeleteMessages clears only isDeleted, so they
        // stay read.
        psnMessageDao.updateAll(messages.map { it.copy(isRead = true, isDeleted = true) })
    }
    
    fun undeleteMessages(messages: List<PSNMessage>) {
        psnMessageDao.updateAll(messages.map { it.copy(isDeleted = false) })
    }

    fun getStickerList() : Map<String, List<Sticker>> {
        // Stickers without a package id are gathered into one shared group.
        return stickerDao.getAll().groupBy { sticker -> sticker.stickerPackageId ?: "" }
    }

    fun createConversation(conversation: PSNConversation) {
        psnConversationDao.insert(conversation)
    }

    /**
     * Counts sends still waiting for a callback. Each send adds one and each callback subtracts
     * one, so stopLoading runs only when the last one finishes: two sends give 2, the first reply
     * gives 1 and no stop, and the second gives 0 and a stop.
     */
    var msgEnqueued = 0

    /**
     * Returns the same conversation object at once, before the server answers; the callback later
     * sets its uid and lastModifiedDate in place.
     */
    fun sendMessage(oauthToken: OAuthToken, msg : PSNMessage, image : File?, conversation : PSNConversation) : PSNConversation {
        Timber.d("Sending message ${msg.content} and creationdate=${msg.creationDate}")
        msgEnqueued++
        startLoading()

        // Saving message in database, so returned id is kept safe to update when we'll receive PSN response
        val ref =
            if (msg.id > 0) {
                // An id above zero means the row already exists, as for a resend, so it is
                // updated; otherwise insert returns the new row id, which ref keeps because msg.id
                // itself is not changed here.
                psnMessageDao.update(msg)
                msg.id
            } else {
                val id = psnMessageDao.insert(msg)
                Timber.d("Inserted in DB with id $id, ${msg.content}")
                id
            }
        
        // Each token-derived parameter becomes its own form-data part; the LinkedHashMap keeps the
        // parts in the order the keys are listed.
        val map = YaPSNappService.getSendMessageParameters(oauthToken)

        // Setting multipart part
        val body = LinkedHashMap<String, RequestBody>()
        for (key in map.keys) {
            body[key] = RequestBody.create(MediaType.parse("multipart/form-data"), map[key])
        }
        
        // Splits on commas and trims each name, so "a, b" gives [a, b]; null recipients give an
        // empty list.
        val recipients : List<String> = conversation.recipients?.split(",")?.map { r -> r.trim() } ?: listOf()
        // The JSON payload addresses recipients by account id, looked up from the stored profiles
        // by name.
        val recipientAccountIds = psnProfileDao.getRecipientsAccountIdByName(recipients)

        // Building the JSON part
        val json = RequestBody.create(
            MediaType.parse("text/json"),
                msg.toJsonPayload(conversation, recipientAccountIds)
        )

        // The image part is null when no file is given.
        val img = image?.let { RequestBody.create(MediaType.parse("image/jpg"), image) }

        // Calling service async method
        val caller = YaPSNappApplication.api.sendMessage(body, img, json)
        // enqueue returns immediately, so the code after this call runs before either callback.
        caller.enqueue(object : Callback<SendMessageResult> {
            override fun onFailure(call: Call<SendMessageResult>, t: Throwable) {
                Timber.e(t, "Error service call [URL=${call.request().url()}, HEAD=${call.request().headers().names()}")
                // Not sent: the stored row is marked failed so that it can be resent.
                msg.id = ref
                msg.isSending = false
                // msg.id is set to ref just before this, so the update reaches the row inserted
                // earlier even for a new message whose id was still 0.
                psnMessageDao.update(msg)

                msgEnqueued--
                if (msgEnqueued == 0)
                    stopLoading()
            }

            override fun onResponse(call: Call<SendMessageResult>, response: Response<SendMessageResult>) {

                Timber.d("Response code for msg $ref: ${response.code()} - ${response.message()}")

                // There are three outcomes: a body reporting an error, a successful body, or no
                // body at all, which Retrofit gives for unsuccessful HTTP responses.
                response.body()?.let {
                    if (it.hasError()) {
                        Timber.e(response.body()?.formatResult())
                        msg.id = ref
                        msg.isSending = false
                    } else {
                        msg.groupUid = response.body()?.messageGroupId!!
                        // Keeps only the text after the first '#': "x#123" becomes "123", and an
                        // id with no '#' is kept whole.
                        msg.psnId = response.body()?.sentMessageId!!.substringAfter("#")
                        msg.isSending = false
                        msg.id = ref
                        conversation.uid = response.body()?.messageGroupId!!
                        // Falls back to the current time when the response carries no modification
                        // date.
                        conversation.lastModifiedDate = response.body()?.convModifiedDate ?: Date()
                    }
                } ?: run {
                    Timber.e(response.body()?.formatResult())
                    // TODO : Handle error
                    msg.id = ref
                    msg.isSending = false
                }
    
                Timber.d("Updating message ${msg.id}... with psnid=${msg.psnId} and creationdate=${msg.creationDate}")
                // Conversation and message are written together. In the error branches the
                // conversation is unchanged but is still rewritten.
                YaPSNappApplication.db.runInTransaction {
                    psnConversationDao.update(conversation)
                    psnMessageDao.update(msg)
                }
    
    
                msgEnqueued--
                if (msgEnqueued == 0)
                    stopLoading()
            }
        })
        
        return conversation
    }

    /**
     * The three uid arguments are passed unchanged to the parameter builder; results come back
     * only through the two callbacks, never as a return value.
     */
    fun fetchMessageList(oauthToken: OAuthToken,
                         firstMsgUid: String?,
                         lastMsgUid: String?,
                         groupUid: String?,
                         onMessagesFetched: (List<PSNMessage>) -> Unit,
                         onError: (YaPSNappException) -> Unit) {
        Timber.d("Fetching all messages for ${oauthToken.login}, groupUid: $groupUid, lastMsg: $lastMsgUid")
        startLoading()

        val caller = YaPSNappApplication.api.getMessageList(YaPSNappService.getMessagesParameters(oauthToken, firstMsgUid, lastMsgUid, groupUid))
        caller.enqueue(object: Callback<GetMessagesResult> {
            override fun onFailure(call: Call<GetMessagesResult>, t: Throwable) {
                Timber.e(t, "Error service call [URL=${call.request().url()}, HEAD=${call.request().headers().names()}")
                // Loading is stopped before onError runs, so the error handler sees it already
                // finished.
                stopLoading()
                onError.invoke(YaPSNappException(t))
            }

            override fun onResponse(call: Call<GetMessagesResult>, response: Response<GetMessagesResult>) {

                response.body()?.let { listing ->
                    Timber.d("${listing.messages.size} new messages.")
                    
                    if (listing.hasError()) {
                        // This relies on hasError() implying that exception is set; otherwise the
                        // !! throws inside the callback.
                        onError.invoke(listing.exception!!)
                    }
                    else {
                        if (listing.messages.isNotEmpty())
                            // Conversations are stored only when at least one message came back.
                            // The account is rebuilt from the token with the current time.
                            updateMessagesAndAccount(listing.conversations, listing.messages, oauthToken.toPSNAccount(Date()))
                        // The caller receives entities converted again from the response, not rows
                        // read back from the database, and is called even with an empty list.
                        onMessagesFetched.invoke(listing.messages.map { it.toPSNMessageEntity() })
                    }
                }

                // Runs for every response, including one with no body, where neither
                // onMessagesFetched nor onError is called.
                stopLoading()
            }
        })
    }

}
