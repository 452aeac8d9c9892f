package com.dranelix.yapsnapp.repository

import androidx.lifecycle.LiveData
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.database.dao.PSNAccountDao
import com.dranelix.yapsnapp.database.entities.PSNAccount
import com.dranelix.yapsnapp.database.entities.PSNAccountWithProfiles
import com.dranelix.yapsnapp.datatype.OAuthToken
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class PSNAccountRepository: GenericRepository() {

    companion object {

        @Volatile
        private var sInstance: PSNAccountRepository? = null

        /**
         * The second null check inside the lock stops two threads that both passed the first check
         * from each building an instance.
         */
        fun instance(): PSNAccountRepository {
            if (sInstance == null) {
                synchronized(this) {
                    if (sInstance == null)
                        sInstance = PSNAccountRepository()
                }
            }
            return sInstance!!
        }
    }

    private var psnAccountDao: PSNAccountDao = YaPSNappApplication.db.psnAccountDao()

    private val psnAccountList: LiveData<List<PSNAccount>>

    private var currentPSNAccount: PSNAccount?

    init {

        // Both DAO queries run on whichever thread first calls instance().
        psnAccountList = psnAccountDao.getAll()
        currentPSNAccount = psnAccountDao.getLastUsedSafe()

        // The Crashlytics key records "N/A" when no last-used account exists at startup.
        FirebaseCrashlytics.getInstance().setCustomKey("psn_account", currentPSNAccount?.username ?: "N/A")
    }

    /**
     * Checks if an account is already known in database.
     * @param username to check
     * @return true if user account is already known in database, false otherwise
     */
    fun isAlreadyRegistered(username: String): Boolean {
        return psnAccountDao.getByUsername(username) != null
    }

    /**
     * Returns user list in database.
     * @return user list in LiveData surrounding object
     */
    fun getPSNAccountListWithMainProfile(): LiveData<List<PSNAccountWithProfiles>> {
        return psnAccountDao.getAccountWithProfiles()
    }

    fun getPSNAccountList(): LiveData<List<PSNAccount>> {
        return psnAccountList
    }

    /**
     * Returns last used user account in database. Can return null.
     * @return last used user account in LiveData surrounding object, can be null if none is known.
     */
    fun getPSNAccountLive(): LiveData<PSNAccount>{
        return psnAccountDao.getLastUsedLive()
    }

    /**
     * The in-memory current account changes at once, while the insert or update is queued on the
     * executor and may finish later.
     */
    fun setAccount(psnUserAcc: PSNAccount, isNew: Boolean) {

        currentPSNAccount = psnUserAcc

        if( isNew ) {
            executorService.execute { psnAccountDao.insert(psnUserAcc) }
        } else if( !isNew ) {
            executorService.execute { psnAccountDao.update(psnUserAcc) }
        }
    }


    fun saveAccount(psnUserAcc: PSNAccount) {

        // First set the account as current account
        setCurrentAccount(psnUserAcc)

        // The registration lookup runs on the calling thread. Only the write is queued.
        if (isAlreadyRegistered(psnUserAcc.username)) {
            executorService.execute {
                    psnAccountDao.update(psnUserAcc)
            }
        } else {
            executorService.execute { psnAccountDao.insert(psnUserAcc) }
        }
    }

    fun deleteAccount(psnUserAcc: PSNAccount) {
        // The delete must run before getLastUsed so the removed account is not picked again as
        // current.
        psnAccountDao.deleteAccount(psnUserAcc)
        setCurrentAccount(psnAccountDao.getLastUsed())
    }


    fun setLastAccount(psnUserAcc: PSNAccount) {
        setCurrentAccount(psnUserAcc)
        saveAccount(psnUserAcc)
        psnAccountDao.setLastAccount(psnUserAcc)
    }

    private fun setCurrentAccount(psnUserAcc: PSNAccount?) {
        this.currentPSNAccount = psnUserAcc
    }

    fun getCurrentAccount(): PSNAccount? {
        return currentPSNAccount
    }

    fun getCheckedOAuthToken(): OAuthToken {

        if( isConnected() ) {
            Timber.d("Checking access token ...")

            // The token is only checked when an account is current and the device is connected.
            // Otherwise the stored token is returned unchecked.
            currentPSNAccount?.let { current ->
                // Compare access tokens
                val beforeToken = current.oAuthToken
                val afterToken = checkToken(current.oAuthToken)

                // Save the account when the checked token differs
                if( afterToken.accessToken != beforeToken.accessToken ) {
                    // saveAccount also makes the rebuilt account current, so the return below
                    // yields the refreshed token.
                    saveAccount(afterToken.toPSNAccount())
                }
            }
        }

        // With no current account, an empty OAuthToken is returned rather than null.
        return currentPSNAccount?.oAuthToken ?: OAuthToken()
    }
}
