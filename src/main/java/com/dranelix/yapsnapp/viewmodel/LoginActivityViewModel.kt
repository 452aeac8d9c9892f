/*
 * Runs the login flow. It stores a new account, fetches that account's friend profiles, and then
 * fetches the game lists for those profiles, all through shared repository singletons. The screen
 * observes progress text, a loading flag and errors as LiveData. Errors from the account, profile
 * and game repositories merge into one stream. The loading flag combines only the profile and game
 * repositories' flags. A username that is already registered stops the flow before any fetch.
 */
package com.dranelix.yapsnapp.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dranelix.yapsnapp.database.entities.PSNAccount
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.exception.YaPSNappException
import com.dranelix.yapsnapp.repository.PSNAccountRepository
import com.dranelix.yapsnapp.repository.PSNGameRepository
import com.dranelix.yapsnapp.repository.PSNProfileRepository
import timber.log.Timber

class LoginActivityViewModel(application: Application) : AndroidViewModel(application) {

    private var psnAccountRepository: PSNAccountRepository = PSNAccountRepository.instance()
    private var profileRepository: PSNProfileRepository = PSNProfileRepository.instance()
    private var gameRepository: PSNGameRepository = PSNGameRepository.instance()

    /**
     * This is the game repository's own MutableLiveData, so messages posted here and those the
     * repository posts share one stream.
     */
    var gameLoadingMessage: MutableLiveData<String> = gameRepository.message
    var exception = MediatorLiveData<YaPSNappException>()

    var isLoading = MediatorLiveData<Boolean>()
    // The repository outlives this screen: a login finished earlier must not count for this one.
    var gamesLoaded: LiveData<Boolean> = gameRepository.gamesLoaded.apply { value = false }

    init {
        // Each repository's errors are reposted into the single exception stream the screen
        // observes.
        exception.addSource(psnAccountRepository.getExceptionObserver()) { exception.postValue(it) }
        exception.addSource(profileRepository.getExceptionObserver()) { exception.postValue(it) }
        exception.addSource(gameRepository.getExceptionObserver()) { exception.postValue(it) }

        // The account repository is not a source, so connectUser sets the flag to true by hand
        // before the profile fetch starts.
        isLoading.addSource(profileRepository.isLoading()) { updateLoading() }
        isLoading.addSource(gameRepository.isLoading()) { updateLoading() }
    }

    // isLoading is true while either repository is loading.
    private fun updateLoading() {
        // Comparing with true treats a value not yet emitted (null) as not loading; for example,
        // profile true and game null gives true.
        isLoading.value = profileRepository.isLoading().value == true || gameRepository.isLoading().value == true
    }

    fun connectUser(psnAccount: PSNAccount) {
        isLoading.postValue(true)

        gameLoadingMessage.postValue("Storing account...")
        // When this returns false, an error has already been posted and nothing is fetched, so
        // isLoading is set back to false.
        val accountCreated = createPSNAccount(psnAccount)
        if (!accountCreated) isLoading.postValue(false)

        if(accountCreated) {
            gameLoadingMessage.postValue("Fetching friends...")
            // Game lists are fetched only after the profile list arrives, and the token is read
            // again for that second request.
            profileRepository.fetchProfileList(
                psnAccountRepository.getCheckedOAuthToken(),
                { profileList ->
                    gameLoadingMessage.postValue("Fetching game list...")
                    gameRepository.fetchGameListForProfiles(psnAccountRepository.getCheckedOAuthToken(), profileList)
                },
                {
                    Timber.d("Inline onError!")
                    exception.postValue(it)
                    isLoading.postValue(false)
                }
            )
        }

    }

    /**
     * This can return null; MainActivityViewModel unwraps it with !!.
     */
    fun getCurrentPSNAccount() = psnAccountRepository.getCurrentAccount()

    /**
     * When it returns true, the profile repository is also pointed at this username, so the
     * fetches in connectUser run for the new account.
     */
    private fun createPSNAccount(psnAccount: PSNAccount) : Boolean {
        if (psnAccountRepository.isAlreadyRegistered(psnAccount.username)) {
            exception.postValue(YaPSNappException("ERROR", "The account ${psnAccount.username} is already connected to YaPSNapp."))
            return false
        } else {
            psnAccountRepository.setAccount(psnAccount, true)
            profileRepository.setPsnAccountName(psnAccount.username)

            return true
        }
    }

    /**
     * The getter asks the repository on each access and returns whatever LiveData it holds at that
     * moment.
     */
    val friends: LiveData<List<PSNProfile>>
        get() = profileRepository.getFriends()

    val allProfiles: LiveData<List<PSNProfile>>
        get() = profileRepository.getFriendsAndMain()
}
