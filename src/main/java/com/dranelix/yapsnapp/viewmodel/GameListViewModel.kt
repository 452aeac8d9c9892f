/*
 * Presents a profile's games to the UI as LiveData, filtered by platform and hidden flag and
 * sorted by a chosen order, and starts background refreshes. The main profile drives gameList
 * through switchMap, and the games mediator re-emits each list after sortAndFilter. switchOrder
 * and switchFilter recompute games from gameList's latest value and save the choice in Prefs.
 * fetchGameList runs off the main thread and reports through the isRefreshing and exception
 * LiveData taken from the game repository; on the paid version it also fetches trophies for games
 * with new trophies.
 */
package com.dranelix.yapsnapp.viewmodel

import android.app.Application
import android.os.AsyncTask
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.database.entities.PSNAccount
import com.dranelix.yapsnapp.database.entities.PSNGame
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.exception.YaPSNappException
import com.dranelix.yapsnapp.repository.PSNAccountRepository
import com.dranelix.yapsnapp.repository.PSNGameRepository
import com.dranelix.yapsnapp.repository.PSNProfileRepository
import com.dranelix.yapsnapp.repository.PSNTrophiesRepository
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.pixplicity.easyprefs.library.Prefs
import timber.log.Timber

/**
 * Main ViewModel :
 *
 *   On Game list, it provides :
 *     - Game list source as LiveData
 *     - Game list fetching as asynchronous task
 *
 */
class GameListViewModel constructor(mApp: Application, mMainProfileId: Long) : AndroidViewModel(mApp) {

    // Repository instances
    private var psnAccountRepository: PSNAccountRepository = PSNAccountRepository.instance()
    private var profileRepository: PSNProfileRepository = PSNProfileRepository.instance()
    private var gameRepository: PSNGameRepository = PSNGameRepository.instance()
    private var trophyRepository: PSNTrophiesRepository = PSNTrophiesRepository.instance()

    // Get current PSN account
    var currentPsnAccount: PSNAccount = psnAccountRepository.getCurrentAccount()!!

    // ****
    // For Game list
    // ****
    var mainProfile: LiveData<PSNProfile> = profileRepository.mainProfile

    /**
     * Each time the main profile changes, this re-subscribes to the repository's games for that
     * profile id; a null profile yields a fresh LiveData already holding an empty list.
     */
    var gameList: LiveData<List<PSNGame>> = Transformations.switchMap(mainProfile) {
        return@switchMap if (it != null) {
            gameRepository.getGamesForUser(it.id)
        } else {
            MutableLiveData<List<PSNGame>>().apply {
                value = ArrayList()
            }
        }
    }

    /**
     * These numbers are stored in Prefs by switchOrder and switchFilter, so changing a value would
     * change what a saved preference means.
     */
    companion object {
        const val ORDER_BY_PROGRESS: Int = 0
        const val ORDER_BY_NAME: Int = 1
        const val ORDER_BY_LAST_PLAYED: Int = 2
        const val ORDER_BY_TROPHIES: Int = 3

        const val FILTER_ALL: Int = 0
        const val FILTER_BY_PS3: Int = 1
        const val FILTER_BY_PS4: Int = 2
        const val FILTER_BY_PSVITA: Int = 3
    }

    /**
     * With nothing saved, the list starts ordered by last played and shows all platforms.
     */
    var currentOrder: Int = Prefs.getInt(PreferencesKey.pref_games_sort, ORDER_BY_LAST_PLAYED)
    var currentFilter: Int = Prefs.getInt(PreferencesKey.pref_games_filter_platform, FILTER_ALL)

    /**
     * The list the UI observes; it is only set by the gameList source below and by switchOrder and
     * switchFilter.
     */
    val games = MediatorLiveData<List<PSNGame>>()

    var exception: MutableLiveData<YaPSNappException> = gameRepository.getExceptionObserver()

    var isRefreshing: MutableLiveData<Boolean> = gameRepository.isLoading()

    /**
     * Sets the account name on the profile repository from the account read at construction, then
     * wires games to gameList.
     */
    init {
        profileRepository.setPsnAccountName(currentPsnAccount.username)

        // Each non-null emission is re-sorted and re-filtered with the current settings; a null
        // emission leaves games as it was.
        games.addSource(gameList) {
            if (it != null) {
                games.value = sortAndFilter(
                    gameList.value,
                    currentOrder,
                    currentFilter
                )
            }
        }
    }

    fun fetchGameList() {
        // The work runs on AsyncTask's executor, so every LiveData update inside uses postValue
        // rather than setting the value directly.
        AsyncTask.execute {
            val oauth = psnAccountRepository.getCheckedOAuthToken()
            val account: PSNAccount = psnAccountRepository.getCurrentAccount()!!
            gameRepository.fetchGameList(
                oauth,
                profileRepository.getMainProfileByAccount(account.username),
                {
                    // Successfully fetched games
                    isRefreshing.postValue(false)
                    // On paid version, fetch trophies of games having new trophies
                    with(YaPSNappApplication.instance) {
                        if (this.isPaidVersion()) {
                            // Keeps only games whose newTrophies count is above zero, so a game
                            // with 3 new trophies is refetched and one with 0 is skipped.
                            val gamesToUpdate = it.filter { it.newTrophies!! > 0 }
                            if (gamesToUpdate.isNotEmpty()) {
                                // One checked token is obtained and reused for every trophy fetch
                                // in the loop.
                                val myOAuthToken = psnAccountRepository.getCheckedOAuthToken()
                                gamesToUpdate.forEach { game ->
                                    Timber.d("Game ${game.toString()} has new trophies, fetching!")
                                    // The main profile's current value must be present here; both
                                    // callbacks are empty, so trophy results and errors are not
                                    // reported back to this view model.
                                    trophyRepository.fetchTrophyList(
                                        myOAuthToken,
                                        game, mainProfile.value!!, {}, {})
                                }
                            }
                        }
                    }

                },
                {
                    // Problem during fetch
                    exception.postValue(it)
                    isRefreshing.postValue(false)
                },
                false
            )
        }
    }

    fun getLastGamePlayedImage(profileId: Long): String {
        // Gives the last played game's header, or an empty string when there is no such game or it
        // has no header.
        return gameRepository.getLastGamePlayed(profileId)?.header ?: ""
    }

    fun savePsnAccount(psnAccount: PSNAccount) {

        // The account is saved first, then the profile repository is pointed at its username.
        psnAccountRepository.saveAccount(psnAccount)
        profileRepository.setPsnAccountName(psnAccount.username)
    }

    fun getCurrentPSNAccount(): PSNAccount {
        return psnAccountRepository.getCurrentAccount()!!
    }

    // ****
    // Sort Filter Games
    // ****

    /**
     * Private sorting methods
     */
    private fun sortGames(list: List<PSNGame>?, order: Int): List<PSNGame>? {
        // A null list stays null and an unknown order returns the list unchanged; name order
        // lowercases titles so case is ignored, and null titles sort first.
        return when (order) {
            ORDER_BY_PROGRESS -> list?.sortedByDescending { it.progress }
            ORDER_BY_NAME -> list?.sortedBy { it.title?.toLowerCase() }
            ORDER_BY_LAST_PLAYED -> list?.sortedByDescending { it.lastPlayed }
            ORDER_BY_TROPHIES -> list?.sortedByDescending { it.total }
            else -> list
        }
    }

    /**
     * Private filtering methods
     */
    private fun filterGames(list: List<PSNGame>?, filter: Int): List<PSNGame>? {

        if (list == null) {
            return null
        }

        // Matches by substring of source; a null source counts as empty, so it passes only under
        // FILTER_ALL.
        return when (filter) {
            FILTER_BY_PS3 -> list.filter {
                (it.source ?: "").contains("PS3")
            }
            FILTER_BY_PS4 -> list.filter {
                (it.source ?: "").contains("PS4")
            }
            FILTER_BY_PSVITA -> list.filter {
                (it.source ?: "").contains("PSVITA")
            }
            else /* FILTER_ALL */ -> list
        }

    }

    /**
     * Filters by platform, then drops hidden games if needed, then sorts.
     */
    private fun sortAndFilter(friendList: List<PSNGame>?, order: Int, filter: Int): List<PSNGame>? {

        var list = filterGames(friendList, filter)

        // Showing hidden games is on by default; when off, only games with confidential true are
        // dropped, so null is kept.
        if (!Prefs.getBoolean(PreferencesKey.preference_show_hidden_games, true)) {
            list = list?.filter { it.confidential != true }
        }

        return sortGames(list, order)
    }

    /**
     * Switch to a different order for game list
     * @param order order : can be ORDER_BY_PROGRESS / ORDER_BY_NAME / ORDER_BY_LAST_PLAYED / ORDER_BY_TROPHIES
     */
    fun switchOrder(order: Int) {
        // The new order is passed to sortAndFilter directly, so currentOrder is only updated
        // afterwards.
        Prefs.putInt(PreferencesKey.pref_games_sort, order)
        games.value = sortAndFilter(gameList.value, order, currentFilter)
        currentOrder = order
    }


    /**
     * Switch to a different filter for game list
     * @param filter can be FILTER_ALL / FILTER_BY_PS3 / FILTER_BY_PS4 / FILTER_BY_PSVITA
     */
    fun switchFilter(filter: Int) {
        // Same steps as switchOrder: save, recompute with the new filter, then record it.
        Prefs.putInt(PreferencesKey.pref_games_filter_platform, filter)
        games.value = sortAndFilter(gameList.value, currentOrder, filter)
        currentFilter = filter
    }

}
