/*
 * Holds one conversation's messages for display, with a day separator between messages from
 * different days, and sends text and image messages into it. The `limit` value drives the
 * pipeline: each new value re-runs the stored-message query and the total-count query. The message
 * query feeds `messageList`, which adds the separators. Sends run on a background thread. If the
 * conversation returned by a send has a different uid, the stored id and conversation are replaced
 * and a new `limit` is posted, so both queries run again under the new id.
 */
package com.dranelix.yapsnapp.viewmodel

import android.app.Application
import android.os.AsyncTask
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.database.entities.PSNAccount
import com.dranelix.yapsnapp.database.entities.PSNConversation
import com.dranelix.yapsnapp.database.entities.PSNMessage
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.repository.PSNAccountRepository
import com.dranelix.yapsnapp.repository.PSNMessageRepository
import com.dranelix.yapsnapp.repository.PSNProfileRepository
import com.dranelix.yapsnapp.utils.DateUtils
import com.dranelix.yapsnapp.utils.StickerPack
import timber.log.Timber
import java.io.File
import java.util.Date
import java.util.UUID

class MessageListViewModel(mApp: Application, conversationId: String) : AndroidViewModel(mApp) {

    private var psnAccountRepository = PSNAccountRepository.instance()
    private var psnMessageRepository = PSNMessageRepository.instance()
    private var psnProfileRepository = PSNProfileRepository.instance()

    /**
     * The switchMap lambdas read this field only when `limit` emits, so a new id takes effect only
     * after the next `limit` post.
     */
    lateinit var mConversationId : String
    lateinit var mConversation : PSNConversation
    lateinit var mConversationNbTotalMessages : LiveData<Int>
    private lateinit var lastAccount : LiveData<PSNAccount>
    lateinit var lastSync : LiveData<Date>
    lateinit var isLoading : MutableLiveData<Boolean>
    private lateinit var messageListRaw : LiveData<List<PSNMessage>>
    lateinit var messageList : LiveData<List<PSNMessage>>

    /**
     * Page size: it starts at 20 and `loadMoreMessages` adds 20 to it each time.
     */
    lateinit var limit : MutableLiveData<Int>

    init {

        mConversationId = conversationId
        // Throws if the conversation is missing. The message count also needs a current account.
        mConversation = psnMessageRepository.getConversationById(conversationId)!!
        lastAccount = psnAccountRepository.getPSNAccountLive()
        lastSync = Transformations.map(lastAccount) { psnAccount -> psnAccount.lastMessageSync }
        isLoading = psnMessageRepository.isLoading()
        limit  = MutableLiveData(20)

        // switchMap drops the previous query's LiveData on each new limit, so only the latest page
        // size is observed.
        messageListRaw = Transformations.switchMap(limit) { l ->
            psnMessageRepository.getMessageFromConversation(mConversationId, l)
        }

        mConversationNbTotalMessages = Transformations.switchMap(limit) {
            // Each `limit` change runs this again, and `!!` throws if there is no current account
            // at that moment.
            psnMessageRepository.getMessageCountForConversation(mConversationId, psnAccountRepository.getCurrentAccount()!!)
        }

        // Insert a SYSTEM date separator wherever two consecutive messages fall on different days
        messageList = Transformations.switchMap(messageListRaw) { msgs ->
            MutableLiveData<List<PSNMessage>>().also { output ->
                val res = arrayListOf<PSNMessage>()
                // An empty list gives an empty result with no separators, and a single message
                // gives that message followed by one trailing separator.
                for (i in msgs.indices) {
                    if (i == 0) {
                        //Add first message
                        res.add(msgs[i])
                    } else {
                        // The separator is placed before msgs[i] and shows the day of msgs[i-1].
                        // For Mon, Mon, Tue the output is Mon, Mon, [Mon], Tue, [Tue]. A random
                        // psnId keeps separators apart from real messages and from each other, and
                        // id 0 leaves every stored message out of what is done to a separator.
                        if (!DateUtils.isSameDay(msgs[i-1].creationDate, msgs[i].creationDate)) {
                            // `copy` keeps every other field of the earlier message, so the
                            // separator carries that message's sender and date.
                            res.add(msgs[i-1].copy(id = 0, messageType = "SYSTEM", content = DateUtils.formatDateOnlyText(msgs[i-1].creationDate), psnId = UUID.randomUUID().toString()))
                        }
                        res.add(msgs[i])
                    }
                    // A trailing separator shows the oldest message's day.
                    if (i == msgs.size - 1) {
                        res.add(msgs[i].copy(id = 0, messageType = "SYSTEM", content = DateUtils.formatDateOnlyText(msgs[i].creationDate), psnId = UUID.randomUUID().toString()))
                    }


                }
                // The value is set before switchMap observes the new LiveData, and LiveData hands
                // its current value to a new observer, so the list is delivered at once.
                output.value = res
            }
        }

        //Auto mark message as read on create
        psnMessageRepository.markAsRead(conversationId)
    }

    /**
     * Runs on AsyncTask's shared executor. The first message's psnId is passed only when fetching
     * history, and the last message's psnId is always passed (or null if there are none). Both
     * callbacks do nothing.
     */
    fun fetchMessageList(fetchHistory: Boolean) {
        AsyncTask.execute {
            psnMessageRepository.fetchMessageList(
                psnAccountRepository.getCheckedOAuthToken(),
                if (fetchHistory) psnMessageRepository.getFirstMessageFromConversation(mConversationId)?.psnId else null,
                psnMessageRepository.getLastMessageFromConversation(mConversationId)?.psnId,
                groupUid =  mConversationId,
                onMessagesFetched = { },
                onError = { }
            )
        }
    }

    fun loadMoreMessages() {
        // If the count equals the loaded size, every stored message is shown, so a remote history
        // fetch starts as well. For example, count 20 and size 20 give limit 40 plus a fetch,
        // while count 35 and size 20 give limit 40 only. Two nulls also compare equal.
        if (mConversationNbTotalMessages.value == messageListRaw.value?.size) {
            limit.postValue(limit.value!! + 20)
            fetchMessageList(true)
        } else {
            limit.postValue(limit.value!! + 20)
        }
    }

    /**
     * This is called from AsyncTask threads, which is why it uses `postValue` rather than
     * `setValue`.
     */
    private fun refreshConversationIdIfDifferent(newConv: PSNConversation) {
        Timber.d("Refreshing conversation with new id " + newConv.uid)
        if (mConversationId != newConv.uid ) {
            Timber.d("Id was changed from " + mConversationId + " to " + newConv.uid)

            mConversationId = newConv.uid
            // `!!` throws if the new id has no stored conversation.
            mConversation = psnMessageRepository.getConversationById(mConversationId)!!
            // Posting a new limit re-runs the message and count queries under the new id. If limit is null it
            // falls back to 10.
            limit.postValue(limit.value?.plus(1) ?: 10)
        }
    }

    fun sendTextMessage(msg: PSNMessage) {
        AsyncTask.execute {
            Timber.d("Sending message...")
            val newConv = psnMessageRepository.sendMessage(
                psnAccountRepository.getCheckedOAuthToken(),
                msg,
                null,
                mConversation
            )
            // The conversation returned by the send may carry a new uid, and this call adopts it.
            refreshConversationIdIfDifferent(newConv)
        }
    }

    fun sendImageMessage(msg: PSNMessage, img: File?) {
        if (img != null) {
            // `mkdirs` leaves an existing folder untouched.
            val sendImagesFile = File(YaPSNappApplication.instance.applicationContext.filesDir.toString() + "/send_images/")
            sendImagesFile.mkdirs()

            // The current millisecond time is prefixed to the name, so photo.jpg at time 123
            // becomes 123_photo.jpg. The copy runs on the calling thread, and `copyTo` throws if
            // the target already exists.
            val copied = File(YaPSNappApplication.instance.applicationContext.filesDir.toString() + "/send_images/", Date().time.toString()+"_"+img.nameWithoutExtension + "." + img.extension)
            //Copy image to local storage before sending
            img.copyTo(copied)

            //Then set file link
            msg.attachLink = copied.absolutePath

            //Send the image
            AsyncTask.execute {
                Timber.d("Sending image message with image: " + img)
                val newConv = psnMessageRepository.sendMessage(
                    psnAccountRepository.getCheckedOAuthToken(),
                    msg,
                    copied,
                    mConversation
                )
                refreshConversationIdIfDifferent(newConv)
            }
        } else {
            // When there is no image, nothing is sent and the message is left unchanged.
            Timber.e("Image file is null.")
        }
    }

    fun setMessagesAsRead(conversationId: String) {
        psnMessageRepository.markAsRead(conversationId)
    }

    /**
     * This is computed on every access and throws through `currentPsnAccount` when there is no
     * current account.
     */
    val mainProfile: PSNProfile get() {
        return psnProfileRepository.getMainProfileByAccount(currentPsnAccount.username)
    }

    val currentPsnAccount : PSNAccount get() {
        return psnAccountRepository.getCurrentAccount()!!
    }

    /**
     * The delete and undo calls each wrap the single message in a list for the repository's batch
     * methods.
     */
    fun deleteMessage(msg: PSNMessage) {
        psnMessageRepository.deleteMessages(listOf(msg))
    }

    fun undoDeleteMessage(msg: PSNMessage) {
        psnMessageRepository.undeleteMessages(listOf(msg))
    }

    /**
     * This is rebuilt on every access and makes one pack per key of the repository's map. The
     * thumbnail is the first sticker's thumbnail URL, or empty if the pack has no stickers.
     */
    val stickerList: List<StickerPack> get() {
        val ret = arrayListOf<StickerPack>()
        psnMessageRepository.getStickerList().also { sticker ->
            for (url in sticker.keys) {
                ret.add(
                    StickerPack(
                        packId = url,
                        thumbnail = sticker[url]?.firstOrNull()?.thumbnailUrl ?: "",
                        stickers = sticker[url] ?: emptyList()
                    )
                )
            }
        }

        return ret
    }
}
