/*
 * Builds a side-by-side trophy comparison for one game between the main profile and a friend, and
 * exposes it as LiveData for a screen. Both players' trophy lists arrive as LiveData. Once both
 * have a value, prepareTrophyComparison pairs them by tag and posts the pairs to
 * compareTrophyList. A mediator then filters, sorts and groups those pairs under DLC headers into
 * sortedComparedTrophyList. currentOrder and currentFilterStatus are shared between that mediator
 * and switchOrder/switchFilterStatus, which re-run the same pipeline on the last pairs, while
 * fetchTrophyList refreshes each side on a background task.
 */
package com.dranelix.yapsnapp.viewmodel

import android.app.Application
import android.os.AsyncTask
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dranelix.yapsnapp.database.entities.PSNAccount
import com.dranelix.yapsnapp.database.entities.PSNGame
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.database.entities.PSNTrophy
import com.dranelix.yapsnapp.datatype.CompareTrophyItem
import com.dranelix.yapsnapp.datatype.ICompareTrophyListItem
import com.dranelix.yapsnapp.exception.YaPSNappException
import com.dranelix.yapsnapp.repository.PSNAccountRepository
import com.dranelix.yapsnapp.repository.PSNGameRepository
import com.dranelix.yapsnapp.repository.PSNProfileRepository
import com.dranelix.yapsnapp.repository.PSNTrophiesRepository
import com.dranelix.yapsnapp.ui.views.CompareTrophyListHeader
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.pixplicity.easyprefs.library.Prefs
import timber.log.Timber

/**
 * Both constructor ids are game ids: each one is used to find the owning profile, the game and
 * that game's trophy list.
 */
class CompareTrophyListViewModel(
    mApp: Application,
    mFriendGameId: Long,
    mMainProfileGameId: Long
) : AndroidViewModel(mApp) {

    companion object {
        /**
         * 0 is for natural order (0 1 2...)
         */
        const val ORDER_BY_PSN = 0

        /**
         * 1 is for alphabetical order
         */
        const val ORDER_BY_NAME = 1

        /**
         * 2 is for Trophy Type order
         */
        const val ORDER_BY_TROPHY_TYPE = 2

        /**
         * 3 is for Most Recent order
         */
        const val ORDER_BY_MOST_RECENT = 3

        /**
         * 4 is for Rarity order
         */
        const val ORDER_BY_RARITY = 4


        /**
         * 0 is for no filtering
         */
        const val FILTER_ALL = 0

        /**
         * 1 is for only unlocked trophies
         */
        const val FILTER_BY_OBTAINED = 1

        /**
         * 2 is for only missing trophies
         */
        const val FILTER_BY_MISSING = 2

    }

    /**
     * The compareTrophyList source reads these whenever new pairs arrive, so refreshed data keeps
     * the user's last choice. Values outside the companion constants fall through to the branches
     * that leave the list unchanged.
     */
    var currentFilterStatus = FILTER_ALL
    var currentOrder: Int = ORDER_BY_PSN

    private var psnAccountRepository: PSNAccountRepository = PSNAccountRepository.instance()

    private var profileRepository: PSNProfileRepository =
        PSNProfileRepository.instance()
    private var gameRepository: PSNGameRepository = PSNGameRepository.instance()
    private var trophyRepository: PSNTrophiesRepository = PSNTrophiesRepository()


    lateinit var mainProfile: PSNProfile
        private set
    lateinit var friendProfile: PSNProfile
        private set
    lateinit var currentPsnAccount: PSNAccount


    lateinit var mainGame: LiveData<PSNGame>
    lateinit var friendGame: LiveData<PSNGame>


    lateinit var mainGameTrophies: LiveData<List<PSNTrophy>>
    lateinit var friendGameTrophies: LiveData<List<PSNTrophy>>


    /**
     * It holds no value of its own in this class and only acts as the trigger for the comparison.
     * MediatorLiveData listens to its sources only while it has an active observer.
     */
    lateinit var calculatedTrophyList: MediatorLiveData<List<ICompareTrophyListItem>>

    lateinit var compareTrophyList: MutableLiveData<List<CompareTrophyItem>>
    lateinit var sortedComparedTrophyList: MediatorLiveData<List<ICompareTrophyListItem>>

    lateinit var hasActiveFilters: MutableLiveData<Boolean>

    lateinit var exception: MutableLiveData<YaPSNappException>

    /**
     * Status of refreshing
     */
    lateinit var isRefreshing: MutableLiveData<Boolean>

    lateinit var isMainRefreshing: MutableLiveData<Boolean>
    lateinit var isFriendRefreshing: MutableLiveData<Boolean>

    lateinit var showSpoilers: MutableLiveData<Boolean>

    init {
        mainProfile = profileRepository.getProfileByGameId(mMainProfileGameId)
        friendProfile = profileRepository.getProfileByGameId(mFriendGameId)

        // The !! makes construction throw if there is no current account, so this view model can
        // only be built after an account exists.
        currentPsnAccount = psnAccountRepository.getCurrentAccount()!!

        mainGame = gameRepository.getLiveGameById(mMainProfileGameId)
        friendGame = gameRepository.getLiveGameById(mFriendGameId)

        mainGameTrophies = trophyRepository.getTrophyListAsLiveData(mMainProfileGameId)
        friendGameTrophies = trophyRepository.getTrophyListAsLiveData(mFriendGameId)


        calculatedTrophyList = MediatorLiveData()

        compareTrophyList = MutableLiveData()
        sortedComparedTrophyList = MediatorLiveData()

        hasActiveFilters = MutableLiveData(false)

        // The game repository's own exception LiveData is reused, so fetch errors posted below
        // reach the same observer as the repository's errors.
        exception = gameRepository.getExceptionObserver()

        isRefreshing = trophyRepository.isLoading()
        isMainRefreshing = MutableLiveData(false)
        isFriendRefreshing = MutableLiveData(false)

        // Spoilers are shown when the preference was never written. switchSpoiler keeps this value
        // and the stored preference in step.
        showSpoilers = MutableLiveData(
            Prefs.getBoolean(
                PreferencesKey.preference_show_spoilers,
                true
            )
        )


        profileRepository.setPsnAccountName(currentPsnAccount.username)

        // Whichever list arrives second triggers the comparison. Nothing is built until both have
        // a value, and every later change on either side rebuilds the whole list.
        calculatedTrophyList.addSource(mainGameTrophies) {
            if (friendGameTrophies.value != null) {
                prepareTrophyComparison(it, friendGameTrophies.value)
            }
        }

        calculatedTrophyList.addSource(friendGameTrophies) {
            if (mainGameTrophies.value != null) {
                prepareTrophyComparison(mainGameTrophies.value, it)
            }
        }

        sortedComparedTrophyList.addSource(compareTrophyList) {
            if (it != null) {
                sortedComparedTrophyList.postValue(
                    sortAndFilter(
                        it,
                        currentOrder,
                        currentFilterStatus
                    )
                )
            }
        }
    }

    /**
     * Build the comparison list of the trophies of two players on the same game
     *
     */
    private fun prepareTrophyComparison(
        mainGameTrophies: List<PSNTrophy>?,
        friendGameTrophies: List<PSNTrophy>?
    ) {
        Timber.d("prepareTrophyComparison mainTrophies:${mainGameTrophies?.size} friendTrophies: ${friendGameTrophies?.size}")
        //Main key is trophy tag

        val resultProfileTrophies = HashMap<String, CompareTrophyItem>()

        // Friend trophies go in first, each paired with the first main trophy of the same tag, or
        // null. For example, friend tags 0,1 and main tags 1,2 yield three items: 0 is
        // friend-only, 1 is paired and 2 is main-only.
        if (!friendGameTrophies.isNullOrEmpty()) {
            friendGameTrophies.forEach { friendTrophy ->

                resultProfileTrophies[friendTrophy.tag.toString()] =
                    CompareTrophyItem(
                        mainGameTrophies?.firstOrNull { it.tag == friendTrophy.tag },
                        friendTrophy

                    )
            }
        }

        if (!mainGameTrophies.isNullOrEmpty()) {
            mainGameTrophies.forEach { mainTrophy ->

                if (resultProfileTrophies.containsKey(mainTrophy.tag.toString())) {
                    // This trophy was already paired in the first pass. Assigning it again keeps
                    // the last main trophy with this tag if the main list repeats one.
                    resultProfileTrophies[mainTrophy.tag.toString()]!!.mainTrophy = mainTrophy

                } else {
                    // This is a main-only trophy. Its friend side comes out null here, because any
                    // friend trophy with this tag was already added as a key above.
                    resultProfileTrophies[mainTrophy.tag.toString()] =
                        CompareTrophyItem(
                            mainTrophy,
                            friendGameTrophies?.firstOrNull { it.tag == mainTrophy.tag },

                            )
                }


            }
        }

        // HashMap iteration order is unspecified, so this list has no useful order until
        // sortAndFilter sorts it.
        compareTrophyList.postValue(resultProfileTrophies.values.toList())

    }

    /**
     * Create a list of the trophy header to add in the list of trophy of the same game
     * The id is starting from 1000000
     *
     */
    private fun groupByDlc(compareTrophyList: List<CompareTrophyItem>?): List<ICompareTrophyListItem> {
        Timber.d("groupByDlc ${compareTrophyList?.size}")
        // Header ids rise by one per DLC group in ascending dlcGroup order, so three groups get
        // 1000000, 1000001 and 1000002.
        var id = 1000000L

        return compareTrophyList?.groupBy { it.dlcGroup }?.let {
            val result = mutableListOf<ICompareTrophyListItem>()
            // groupBy keeps the incoming order inside each group, so the earlier sort survives
            // within every DLC section. Each header takes its name from the group's first item and
            // receives both players' trophies for that group.
            it.keys.sortedBy { e -> e }.forEach { byDlc ->
                if (it[byDlc] != null) {
                    result += CompareTrophyListHeader(
                        it[byDlc]?.get(0)?.dlcName ?: "",
                        id,
                        it[byDlc]?.map { t -> t.friendTrophy } ?: listOf(),
                        it[byDlc]?.map { t -> t.mainTrophy } ?: listOf()
                    )
                    result += it[byDlc] ?: listOf()
                    id += 1
                }
            }
            return result

        } ?: return listOf()
    }

    fun fetchTrophyList() {
        // The repository returns without calling back when offline or out of requests, so this is
        // checked first to clear the refreshing flags; the exception goes where the screen listens.
        if (!gameRepository.isConnected() || !gameRepository.hasMoreRequests()) {
            isMainRefreshing.postValue(false)
            isFriendRefreshing.postValue(false)
            return
        }
        // Each side is fetched only if its game has already been loaded into its LiveData.
        // Otherwise that side's refreshing flag is left unchanged.
        if (mainGame.value != null) {
            Timber.d("fetchTrophyList for main")
            AsyncTask.execute {
                // The token lookup and the flag updates run on the background task, which is why
                // postValue is used. Both the success and the error callbacks clear the flag.
                isMainRefreshing.postValue(true)
                val token = psnAccountRepository.getCheckedOAuthToken()
                trophyRepository.fetchTrophyList(
                    token,
                    mainGame.value!!,
                    mainProfile,
                    {
                        isMainRefreshing.postValue(false)
                    },
                    {
                        isMainRefreshing.postValue(false)
                        this.exception.postValue(it)
                    }
                )
            }
        }

        // The friend fetch runs in its own task, so the two sides can finish in either order, and
        // a failure on one side does not stop the other.
        if (friendGame.value != null) {
            Timber.d("fetchTrophyList for friend")
            AsyncTask.execute {
                isFriendRefreshing.postValue(true)
                val token = psnAccountRepository.getCheckedOAuthToken()
                trophyRepository.fetchTrophyList(
                    token,
                    friendGame.value!!,
                    friendProfile,
                    {
                        isFriendRefreshing.postValue(false)
                    },
                    {
                        isFriendRefreshing.postValue(false)
                        this.exception.postValue(it)
                    }
                )
            }
        }
    }

    /**
     * Sort a list of trophies according to asked order
     *
     * @param trophyList List of trophies
     * @param order asked order
     * @return sorted list
     */
    private fun sortTrophies(
        trophyList: List<CompareTrophyItem>?,
        order: Int
    ): List<CompareTrophyItem>? {
        Timber.d("sortTrophies ${trophyList?.size}")
        return if (trophyList == null) {
            trophyList
        } else {
            when (order) {
                ORDER_BY_PSN -> {
                    // Items are sorted by the friend's tag. Items without a friend trophy have a
                    // null key and sort first, though the default filter has already removed them.
                    trophyList.sortedBy { it.friendTrophy?.tag }
                }
                ORDER_BY_NAME -> {
                    // Lowercasing the titles makes the alphabetical order ignore case.
                    trophyList.sortedBy { it.title.toLowerCase() }
                }
                ORDER_BY_TROPHY_TYPE -> {
                    trophyList.sortedBy { it.trophyType }
                }
                ORDER_BY_MOST_RECENT -> {
                    // In descending order, items whose friend trophy or date is null go last.
                    trophyList.sortedByDescending { it.friendTrophy?.dateEarned }
                }
                ORDER_BY_RARITY -> {
                    trophyList.sortedBy { it.rarity }
                }
                else -> {
                    trophyList
                }
            }
        }
    }

    private fun filterTrophies(
        trophyList: List<CompareTrophyItem>?,
        filterStatus: Int
    ): List<CompareTrophyItem>? {
        Timber.d("filterTrophies ${trophyList?.size}")

        return if (trophyList == null) {
            null
        } else {
            when (filterStatus) {
                FILTER_ALL -> {
                    // Even with no filter, trophies the friend lacks are dropped, so main-only
                    // items never reach the list. The other two filters also exclude them, since a
                    // null isEarned matches neither true nor false.
                    trophyList.filter { it.trophies.friendTrophy != null }
                }
                FILTER_BY_OBTAINED -> {
                    trophyList.filter { it.trophies.friendTrophy?.isEarned == true }
                }
                FILTER_BY_MISSING -> {
                    trophyList.filter { it.trophies.friendTrophy?.isEarned == false }
                }
                else -> {
                    // An unknown filter value returns the list untouched, main-only items
                    // included.
                    trophyList
                }
            }
        }
    }

    /**
     * Return a sorted and filtered list
     */
    private fun sortAndFilter(
        trophyList: List<CompareTrophyItem>?,
        order: Int,
        filterStatus: Int
    ): List<ICompareTrophyListItem> {
        Timber.d("sortAndFilter ${trophyList?.size}")
        // Filtering runs first so that only kept items are sorted. Grouping runs last so that the
        // headers follow the final order.
        val filteredTrophies = filterTrophies(trophyList, filterStatus)
        val finalTrophyList = sortTrophies(filteredTrophies, order)

        // The flag becomes true for any value other than FILTER_ALL, unknown values included.
        hasActiveFilters.postValue(filterStatus != FILTER_ALL)
        return groupByDlc(finalTrophyList)
    }

    fun switchOrder(order: Int) {
        // The list is rebuilt from the last unfiltered pairs, not the displayed list, so items
        // hidden by an earlier filter can come back. With no pairs yet, this posts an empty list.
        sortedComparedTrophyList.postValue(
            sortAndFilter(
                compareTrophyList.value,
                order,
                currentFilterStatus
            )
        )

        // The order is stored after posting, so later data from the compareTrophyList source uses
        // it.
        currentOrder = order
    }

    fun switchFilterStatus(filter: Int) {
        sortedComparedTrophyList.postValue(
            sortAndFilter(
                compareTrophyList.value,
                currentOrder,
                filter
            )
        )
        // The filter is stored so that later data and order changes apply it.
        currentFilterStatus = filter
    }

    fun switchSpoiler(newVal: Boolean) {
        // The choice is persisted so that the next instance reads it in init.
        Prefs.putBoolean(
            PreferencesKey.preference_show_spoilers,
            newVal
        )
        showSpoilers.postValue(newVal)
    }

}
