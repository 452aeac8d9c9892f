package com.dranelix.yapsnapp.viewmodel

import android.app.Application
import android.os.AsyncTask

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.dranelix.yapsnapp.database.entities.PSNAccount
import com.dranelix.yapsnapp.database.entities.PSNConversation
import com.dranelix.yapsnapp.database.entities.PSNMessage
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.datatype.ConversationListItem
import com.dranelix.yapsnapp.exception.YaPSNappException
import com.dranelix.yapsnapp.repository.PSNAccountRepository
import com.dranelix.yapsnapp.repository.PSNMessageRepository
import com.dranelix.yapsnapp.repository.PSNProfileRepository

class ConversationListViewModel(mApp: Application) : AndroidViewModel(mApp) {
    internal var psnAccountRepository = PSNAccountRepository.instance()
    internal var messageRepository = PSNMessageRepository.instance()
    private var profileRepository = PSNProfileRepository.instance()
    private var conversationListRaw: LiveData<List<PSNConversation>>

    val exception: MutableLiveData<YaPSNappException>
    val isLoading: MutableLiveData<Boolean>

    var conversationListMediator: MediatorLiveData<List<ConversationListItem>>
    var conversationList: MutableLiveData<List<ConversationListItem>>

    init {
        // Construction requires a current account and throws if there is none.
        val currentAccount: PSNAccount = psnAccountRepository.getCurrentAccount()!!

        conversationListRaw = messageRepository.getConversationList(currentAccount)
        exception = messageRepository.getExceptionObserver()
        isLoading = messageRepository.isLoading()

        conversationListMediator = MediatorLiveData()
        conversationList = MutableLiveData()

        val curPsnAccount = psnAccountRepository.getCurrentAccount()!!
        profileRepository.setPsnAccountName(curPsnAccount.username)

        // MediatorLiveData only listens to its sources while it has an active observer.
        // conversationList therefore updates only while conversationListMediator is observed. A
        // null emission fails on list!!.
        conversationListMediator.addSource(conversationListRaw) { list: List<PSNConversation>? ->
            conversationList
                .postValue(
                    getConversationListItemFromRaw(
                        list!!
                    )
                )
        }
    }

    fun getPSNAccount(): PSNAccount = psnAccountRepository.getCurrentAccount()!!

    fun getFriendList(): List<PSNProfile> =
        profileRepository.getFriendsSync(getPSNAccount().username)

    fun fetchConversationList() {
        AsyncTask.execute {
            val token = psnAccountRepository.getCheckedOAuthToken()
            val state: String? = null
            // Uses the psnId of the newest stored message, or null when nothing is stored yet.
            val lastMsgUid = messageRepository.getLastMessage(getCurrentPSNAccount())?.psnId
            messageRepository.fetchMessageList(
                token,
                state,
                lastMsgUid,
                null,
                { _: List<PSNMessage> -> },
                {
                    // Runs off the main thread, so errors reach observers through postValue.
                    exception
                        .postValue(it)
                }
            )
        }
    }

    private fun getConversationListItemFromRaw(
        conversationList: List<PSNConversation>
    ): List<ConversationListItem> {
        val tmpMessageList: MutableList<ConversationListItem> = ArrayList<ConversationListItem>()

        // Friends and the main profile are looked up once per rebuild rather than once per
        // conversation.
        val allFriendsList = profileRepository.getFriendsSync(psnAccountRepository.getCurrentAccount()!!.username)
        val currentAccountProfile =
            profileRepository.getMainProfileByAccount(psnAccountRepository.getCurrentAccount()!!.username)

        conversationList.forEach { subConversationList: PSNConversation ->
            val unreadMessageCount = messageRepository.getUnreadMessageCountForConversation(
                subConversationList.uid,
                    psnAccountRepository
                .getCurrentAccount()!!.username
            )
            val lastMessageFromConversation =
                messageRepository.getLastMessageFromConversation(subConversationList.uid)

            val conversationListItem = ConversationListItem(
                subConversationList,
                unreadMessageCount,
                lastMessageFromConversation,
                currentAccountProfile
            )

            if (subConversationList.isGroup) {
                val listFilteredProfiles = allFriendsList.filter {
                    // recipients is a comma-separated username list, trimmed: "alice,bob" and
                    // "alice, bob" both match alice and bob.
                    if (subConversationList.recipients != null) subConversationList.recipients?.split(
                    ",")?.map { r -> r.trim() }?.contains(it.username) == true else false
                }
                // Each matched friend must have an avatar; a null avatar throws.
                val recipientProfileAvatarList = listFilteredProfiles.map { it.avatar!! }
                if (recipientProfileAvatarList.isNotEmpty())
                    conversationListItem.recipientsAvatar.addAll(recipientProfileAvatarList)
            }
            else {
                // For a one-to-one conversation, recipients is compared whole against each
                // friend's username.
                allFriendsList.find { friend -> friend.username == subConversationList.recipients }?.let {
                    conversationListItem.recipientsAvatar.add(it.avatar!!)
                }
            }
            tmpMessageList.add(conversationListItem)
        }
        // Newest conversation first. Conversations without a lastModifiedDate sort last, and ties
        // keep their input order.
        return tmpMessageList.sortedByDescending { it.conversation.lastModifiedDate?.time }
    }

    fun setConversationAsRead(conversation: ConversationListItem) {
        messageRepository.markAsRead(conversation.conversation.uid)

        // Force update the LiveData
        if (conversationListRaw.value != null)
            // Rebuilds from the cached raw list, because marking as read may not re-emit it.
            // Nothing happens before the first load.
            conversationList.postValue(
                getConversationListItemFromRaw(
                conversationListRaw.value!!
                ))
    }

    fun deleteConversation(conversation: ConversationListItem) {
        messageRepository.deleteConversation(conversation.conversation)
    }

    fun undoDeleteConversation(conversation: ConversationListItem) {
        messageRepository.undeleteConversation(conversation.conversation)
    }

    fun updatePSNAccount(account: PSNAccount) {
        psnAccountRepository.saveAccount(account)
    }

    fun getCurrentPSNAccount(): PSNAccount = psnAccountRepository.getCurrentAccount()!!

    // A group is found whatever order its members were picked in.
    fun getConversationByRecipient(recipient: String): PSNConversation? =
        messageRepository.getConversationByRecipient(recipient)
            ?: messageRepository.getConversationByRecipients(recipient.split(", "), getCurrentPSNAccount())

    fun createConversation(conversation: PSNConversation) {
        messageRepository.createConversation(conversation)
    }
}
