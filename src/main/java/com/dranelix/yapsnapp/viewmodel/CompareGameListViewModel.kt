/*
 * Both game lists feed calculatedGameList, which, once both have values, merges them by psnId into
 * compareGameList. sortedComparedGameList sorts and filters each merge using the current order and
 * filters. The switch and reset methods store the choice in Prefs and republish from the last
 * merge, so the comparison is not rebuilt. fetchGameList refreshes both profiles on a background
 * thread and reports through one refreshing flag per profile and the shared exception LiveData.
 * Nothing is computed unless calculatedGameList and sortedComparedGameList are observed, since a
 * MediatorLiveData only listens to its sources while active.
 */
package com.dranelix.yapsnapp.viewmodel

import android.app.Application
import android.os.AsyncTask
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dranelix.yapsnapp.database.entities.PSNGame
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.datatype.CompareGameItem
import com.dranelix.yapsnapp.exception.YaPSNappException
import com.dranelix.yapsnapp.repository.PSNAccountRepository
import com.dranelix.yapsnapp.repository.PSNGameRepository
import com.dranelix.yapsnapp.repository.PSNProfileRepository
import com.pixplicity.easyprefs.library.Prefs
import timber.log.Timber

/**
 * ViewModel comparing the game list of the main profile with the one of a friend: games are
 * matched by their PSN id, one row per game owned by either profile.
 */
class CompareGameListViewModel(
    mApp: Application,
    mMainProfileId: Long,
    mFriendProfileId: Long
) : AndroidViewModel(mApp) {

    /**
     * The order and filter constants are plain ints matched in sortGames and filterGames; an
     * unknown value sorts or filters nothing.
     */
    companion object {
        /**
         * These values are stored in preferences and used by the sorting popup of the screen.
         */
        const val ORDER_BY_PROGRESS = 0
        const val ORDER_BY_NAME = 1
        const val ORDER_BY_RECENT = 2
        const val ORDER_BY_TROPHIES = 3

        const val FILTER_PLATFORM_ALL = 0
        const val FILTER_PLATFORM_PS3 = 1
        const val FILTER_PLATFORM_PS4 = 2
        const val FILTER_PLATFORM_PSVITA = 3

        /**
         * Both: every game of either profile; common: games both own; friend / main: the games
         * of that profile.
         */
        const val FILTER_PROFILE_BOTH = 0
        const val FILTER_PROFILE_COMMON = 1
        const val FILTER_PROFILE_FRIEND = 2
        const val FILTER_PROFILE_MAIN = 3

        /**
         * The keys under which the three current choices are stored.
         */
        private const val PREF_COMPARE_GAMES_SORT = "pref_compare_games_sort"
        private const val PREF_COMPARE_GAMES_FILTER_PLATFORM = "pref_compare_games_filter_platform"
        private const val PREF_COMPARE_GAMES_FILTER_PROFILE = "pref_compare_games_filter_profile"
    }

    private var psnAccountRepository: PSNAccountRepository = PSNAccountRepository.instance()
    private var profileRepository: PSNProfileRepository = PSNProfileRepository.instance()
    private var gameRepository: PSNGameRepository = PSNGameRepository.instance()

    /**
     * Read from Prefs on creation, so the last chosen order and filters come back; the defaults
     * are recent and no filter.
     */
    var currentOrder: Int = Prefs.getInt(PREF_COMPARE_GAMES_SORT, ORDER_BY_RECENT)
    var currentFilterPlatform: Int = Prefs.getInt(PREF_COMPARE_GAMES_FILTER_PLATFORM, FILTER_PLATFORM_ALL)
    var currentFilterProfile: Int = Prefs.getInt(PREF_COMPARE_GAMES_FILTER_PROFILE, FILTER_PROFILE_BOTH)

    /**
     * fetchGameList reads these through .value, so a profile not loaded yet is left out of the
     * fetch.
     */
    val mainProfile: LiveData<PSNProfile> = profileRepository.getProfileByIdLive(mMainProfileId)
    val friendProfile: LiveData<PSNProfile> = profileRepository.getProfileByIdLive(mFriendProfileId)

    val mainProfileGames: LiveData<List<PSNGame>> = gameRepository.getGamesForUser(mMainProfileId)
    val friendProfileGames: LiveData<List<PSNGame>> = gameRepository.getGamesForUser(mFriendProfileId)

    /**
     * Only observed to keep both game lists active; the comparison goes to compareGameList.
     */
    val calculatedGameList = MediatorLiveData<List<CompareGameItem>>()
    /**
     * The unsorted merge; posted so it can be set from any thread.
     */
    val compareGameList = MutableLiveData<List<CompareGameItem>>()
    /**
     * What the screen shows: compareGameList after filtering and sorting.
     */
    val sortedComparedGameList = MediatorLiveData<List<CompareGameItem>>()

    /**
     * True when the platform or profile filter differs from its default; the sort order alone does
     * not count.
     */
    val hasActiveFilters = MutableLiveData(false)

    /**
     * The repository's own exception LiveData, so fetch errors posted here and errors raised
     * inside the repository reach the same observer.
     */
    val exception: MutableLiveData<YaPSNappException> = gameRepository.getExceptionObserver()

    /**
     * Separate flags let each side show its own progress and stop independently.
     */
    val isMainRefreshing = MutableLiveData(false)
    val isFriendRefreshing = MutableLiveData(false)

    init {
        // The comparison runs once both lists have been loaded; an empty list counts.
        calculatedGameList.addSource(mainProfileGames) {
            // A null value means the friend list is not loaded yet; an empty list still runs the
            // comparison.
            if (friendProfileGames.value != null) {
                prepareGameComparison(it, friendProfileGames.value)
            }
        }

        calculatedGameList.addSource(friendProfileGames) {
            if (mainProfileGames.value != null) {
                prepareGameComparison(mainProfileGames.value, it)
            }
        }

        // Every new merge is filtered and sorted with the choices current at that moment.
        sortedComparedGameList.addSource(compareGameList) {
            if (it != null) {
                sortedComparedGameList.postValue(
                    sortAndFilter(it, currentOrder, currentFilterPlatform, currentFilterProfile)
                )
            }
        }
    }

    /**
     * Builds one row per PSN game id: friend games first, then each main game joins the row of
     * the same game or gets its own.
     */
    private fun prepareGameComparison(mainGames: List<PSNGame>?, friendGames: List<PSNGame>?) {
        Timber.d("prepareGameComparison mainGames:${mainGames?.size} friendGames: ${friendGames?.size}")
        // LinkedHashMap keeps insertion order: friend games first, then main-only games. The sorts
        // are stable and an unknown order leaves the list as is, so this order still shows among
        // equal keys.
        val result = LinkedHashMap<String, CompareGameItem>()

        friendGames?.forEach { game ->
            result[game.psnId] = CompareGameItem(null, game)
        }

        // Example: friend owns A and B, main owns B and C; the rows are A (friend only), B (both),
        // C (main only).
        mainGames?.forEach { game ->
            val item = result[game.psnId]
            if (item != null) {
                item.mainGame = game
            } else {
                result[game.psnId] = CompareGameItem(game, null)
            }
        }

        // postValue: if several merges are posted before the main thread runs, only the last one
        // is delivered.
        compareGameList.postValue(result.values.toList())
    }

    /**
     * Fetches the game lists of both profiles, each side with its own refreshing flag.
     */
    fun fetchGameList() {
        // Profiles are taken when the call is made; a missing profile is skipped and its
        // refreshing flag left unchanged.
        val main = mainProfile.value
        val friend = friendProfile.value
        AsyncTask.execute {
            // The repository returns without calling back when offline or out of requests, so
            // this is checked first to clear the refreshing flags.
            if (!gameRepository.isConnected() || !gameRepository.hasMoreRequests()) {
                isMainRefreshing.postValue(false)
                isFriendRefreshing.postValue(false)
                return@execute
            }
            // One checked token serves both fetches.
            val token = psnAccountRepository.getCheckedOAuthToken()

            if (main != null) {
                isMainRefreshing.postValue(true)
                gameRepository.fetchGameList(
                    token,
                    main,
                    { isMainRefreshing.postValue(false) },
                    {
                        isMainRefreshing.postValue(false)
                        // The flag is cleared before the error is published, so the spinner stops
                        // even when the fetch fails.
                        exception.postValue(it)
                    },
                    false
                )
            }

            if (friend != null) {
                isFriendRefreshing.postValue(true)
                gameRepository.fetchGameList(
                    token,
                    friend,
                    { isFriendRefreshing.postValue(false) },
                    {
                        isFriendRefreshing.postValue(false)
                        exception.postValue(it)
                    },
                    false
                )
            }
        }
    }

    /**
     * Progress, recent and trophies use the friend's game, or the main one for games the friend
     * does not own.
     */
    private fun sortGames(list: List<CompareGameItem>, order: Int): List<CompareGameItem> {
        return when (order) {
            // Descending sorts with nullable keys put nulls last. Example: friend progress 80 and
            // a main-only game at 50 put the friend's game first.
            ORDER_BY_PROGRESS -> list.sortedByDescending { (it.friendGame ?: it.mainGame)?.progress }
            // Lowercasing makes the name order ignore case.
            ORDER_BY_NAME -> list.sortedBy { it.title.toLowerCase() }
            ORDER_BY_RECENT -> list.sortedByDescending { (it.friendGame ?: it.mainGame)?.lastPlayed }
            ORDER_BY_TROPHIES -> list.sortedByDescending { (it.friendGame ?: it.mainGame)?.total }
            else -> list
        }
    }

    private fun filterGames(list: List<CompareGameItem>, platform: Int, profile: Int): List<CompareGameItem> {
        val byPlatform = when (platform) {
            // An item whose source holds more than one platform constant passes each of the
            // matching filters.
            FILTER_PLATFORM_PS3 -> list.filter { it.source.contains(PSNGame.SOURCE_PS3) }
            FILTER_PLATFORM_PS4 -> list.filter { it.source.contains(PSNGame.SOURCE_PS4) }
            FILTER_PLATFORM_PSVITA -> list.filter { it.source.contains(PSNGame.SOURCE_PSVITA) }
            else -> list
        }

        return when (profile) {
            // The profile filter is applied after the platform filter.
            FILTER_PROFILE_COMMON -> byPlatform.filter { it.mainGame != null && it.friendGame != null }
            FILTER_PROFILE_FRIEND -> byPlatform.filter { it.friendGame != null }
            FILTER_PROFILE_MAIN -> byPlatform.filter { it.mainGame != null }
            else -> byPlatform
        }
    }

    private fun sortAndFilter(
        list: List<CompareGameItem>?,
        order: Int,
        platform: Int,
        profile: Int
    ): List<CompareGameItem> {
        // Posted on every sort-and-filter, so the flag follows each switch and each new merge.
        hasActiveFilters.postValue(platform != FILTER_PLATFORM_ALL || profile != FILTER_PROFILE_BOTH)
        // A null list, before any merge exists, gives an empty result.
        return sortGames(filterGames(list ?: listOf(), platform, profile), order)
    }

    /**
     * Republishes from the last merge; before the first merge this posts an empty list.
     */
    private fun publishSortedList() {
        sortedComparedGameList.postValue(
            sortAndFilter(compareGameList.value, currentOrder, currentFilterPlatform, currentFilterProfile)
        )
    }

    /**
     * The choice is stored before the list is republished, so it is kept even if the screen closes
     * first.
     */
    fun switchOrder(order: Int) {
        Prefs.putInt(PREF_COMPARE_GAMES_SORT, order)
        currentOrder = order
        publishSortedList()
    }

    fun switchFilterPlatform(platform: Int) {
        Prefs.putInt(PREF_COMPARE_GAMES_FILTER_PLATFORM, platform)
        currentFilterPlatform = platform
        publishSortedList()
    }

    fun switchFilterProfile(profile: Int) {
        Prefs.putInt(PREF_COMPARE_GAMES_FILTER_PROFILE, profile)
        currentFilterProfile = profile
        publishSortedList()
    }

    /**
     * Back to the default order and no filter.
     */
    fun resetFilters() {
        // The same defaults the fields start with, written to Prefs so they also hold next time.
        Prefs.putInt(PREF_COMPARE_GAMES_SORT, ORDER_BY_RECENT)
        Prefs.putInt(PREF_COMPARE_GAMES_FILTER_PLATFORM, FILTER_PLATFORM_ALL)
        Prefs.putInt(PREF_COMPARE_GAMES_FILTER_PROFILE, FILTER_PROFILE_BOTH)
        currentOrder = ORDER_BY_RECENT
        currentFilterPlatform = FILTER_PLATFORM_ALL
        currentFilterProfile = FILTER_PROFILE_BOTH
        publishSortedList()
    }
}
