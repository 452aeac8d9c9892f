/*
 * Backs the main screen for the account that is already logged in. Construction reads the current
 * account and wires LiveData for the main profile, the unread message count and the number of
 * requests in the last 24 hours. The screen can then save a refreshed token onto the account,
 * delete it, or start a background message fetch.
 */
package com.dranelix.yapsnapp.viewmodel

import android.app.Application
import android.os.AsyncTask
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.database.entities.PSNAccount
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.datatype.OAuthToken
import com.dranelix.yapsnapp.repository.PSNAccountRepository
import com.dranelix.yapsnapp.repository.PSNMessageRepository
import com.dranelix.yapsnapp.repository.PSNProfileRepository
import com.dranelix.yapsnapp.utils.DateUtils
import java.util.Date

class MainActivityViewModel(application: Application) : AndroidViewModel(application) {

    private lateinit var psnAccountRepository: PSNAccountRepository
    private lateinit var profileRepository: PSNProfileRepository
    private lateinit var messageRepository: PSNMessageRepository

    var currentPsnAccount: PSNAccount
    var mainProfile: LiveData<PSNProfile>
    var nbMessagesUnread: LiveData<Int>
    var nbRequests: LiveData<Int>

    init {
        psnAccountRepository = PSNAccountRepository.instance()
        profileRepository = PSNProfileRepository.instance()
        messageRepository = PSNMessageRepository.instance()

        // The !! throws if no account is stored, so this model must only be created after login
        // has saved one.
        currentPsnAccount = psnAccountRepository.getCurrentAccount()!!
        mainProfile = profileRepository.mainProfile
        nbMessagesUnread = messageRepository.getUnreadMessageCount(currentPsnAccount)
        // DateUtils.last24h() is evaluated once here, so the cutoff passed to the query is fixed
        // when the model is built.
        nbRequests = YaPSNappApplication.db.requestDao().getNbRequestsDoneSinceLive(DateUtils.last24h())

        // This points the profile repository at this account, the same step the login flow takes.
        profileRepository.setPsnAccountName(currentPsnAccount.username)
    }

    fun disconnectCurrentAccount() {
        psnAccountRepository.deleteAccount(currentPsnAccount)
    }


    /**
     * Every token field and lastUpdate are copied before one save, so the stored account reflects
     * the whole new token.
     */
    fun updatePsnAccount(token: OAuthToken) {
        currentPsnAccount.accessToken = token.accessToken
        currentPsnAccount.npSsoCookie = token.npssoCookie
        currentPsnAccount.refreshToken = token.refreshToken
        currentPsnAccount.tokenExpirationDate = token.tokenExpirationDate
        currentPsnAccount.lastUpdate = Date()
        psnAccountRepository.saveAccount(currentPsnAccount)
    }


    fun refreshMessageList() {
        // The token check and the last-message lookup run inside this background task, not on the
        // calling thread.
        AsyncTask.execute {
            // The id of the newest stored message is passed, or null when there is none; both
            // callbacks currently do nothing.
            messageRepository.fetchMessageList(psnAccountRepository.getCheckedOAuthToken(),
                null, messageRepository.getLastMessage(currentPsnAccount)?.psnId, null,
                {
                    //TODO: do something on success
                }, {
                    //TODO: do something on error
                })
        }
    }

}
