package com.dranelix.yapsnapp.viewmodel

import android.app.Application
import android.os.AsyncTask
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.database.entities.PSNAccount
import com.dranelix.yapsnapp.database.entities.PSNConversation
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.exception.YaPSNappException
import com.dranelix.yapsnapp.repository.PSNAccountRepository
import com.dranelix.yapsnapp.repository.PSNGameRepository
import com.dranelix.yapsnapp.repository.PSNMessageRepository
import com.dranelix.yapsnapp.repository.PSNProfileRepository
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.pixplicity.easyprefs.library.Prefs
import timber.log.Timber
import java.util.Locale

/**
 * ViewModel for the friend list.
 */
class FriendListViewModel(mApp: Application) : YaPSNappViewModel(mApp) {
    companion object {
        /**
         * Order friends by status.
         */
        const val ORDER_BY_STATUS = 0

        /**
         * Order friends by name in alphabetical order.
         */
        const val ORDER_BY_NAME = 1

        /**
         * Order friends by last seen, the most recent at the top.
         */
        const val ORDER_BY_LAST_SEEN = 2

        /**
         * Order friends by trophy rank.
         */
        const val ORDER_BY_RANK = 3

        /**
         * Order friends by number of new trophies, the highest at the top.
         */
        const val ORDER_BY_NEW_TROPHIES = 4

        /**
         * Do not apply any filters, show all friends in list.
         */
        const val FILTER_ALL = 0

        /**
         * Only show friends that are online, or iddle in list.
         */
        const val FILTER_BY_ONLINE = 1

        /**
         * Only show friends that are offline in list.
         */
        const val FILTER_BY_OFFLINE = 2
    }

    /**
     * The repository for PSN account operations.
     */
    private var psnAccountRepository: PSNAccountRepository = PSNAccountRepository.instance()

    /**
     * The repository for profile operations.
     */
    private var profileRepository: PSNProfileRepository = PSNProfileRepository.instance()

    /**
     * The repository for game operations.
     */
    private var gameRepository: PSNGameRepository = PSNGameRepository.instance()

    /**
     * The repository for messages operations.
     */
    private var messageRepository: PSNMessageRepository = PSNMessageRepository.instance()

    /**
     * The main PSN profile, the owner of the PSN account.
     */
    var mainProfile: LiveData<PSNProfile>

    /**
     * The list of friends for the owner of the PSN account.
     */
    var friendList: LiveData<List<PSNProfile>>

    /**
     * The current order applied on the friend list.
     */
    var currentOrder: Int

    /**
     * The current filter applied on the friend list.
     */
    var currentFilter: Int

    /**
     * The list of filtered and sorted friends.
     */
    val friends = MediatorLiveData<List<PSNProfile>>()

    /**
     * Indicates if the list of friends is currently refreshing.
     */
    var isRefreshing: MutableLiveData<Boolean>

    /**
     * Indicates if there are filters currently applied on the friend list.
     */
    var hasActiveFilters: MutableLiveData<Boolean>

    /**
     * Creates an instance of @see {FriendListViewModel}
     *
     * @param [mApp]    The application instance.
     */
    init {
        mainProfile = profileRepository.mainProfile
        friendList = profileRepository.getFriends()

        // The saved order and filter are restored, defaulting to status order and no filter.
        currentOrder = Prefs.getInt(
            PreferencesKey.pref_friends_sort,
            ORDER_BY_STATUS
        )

        currentFilter = Prefs.getInt(
            PreferencesKey.pref_friends_filter_status,
            FILTER_ALL
        )

        isRefreshing = profileRepository.isLoading()
        hasActiveFilters = MutableLiveData(false)
        // The ViewModel can only be built once a current account exists; otherwise the !! throws
        // here.
        profileRepository.setPsnAccountName(psnAccountRepository.getCurrentAccount()!!.username)

        friends.addSource(friendList) { p ->
            if (p != null) {
                // The list is rebuilt from friendList.value with the order and filter current when
                // the source emits. Null emissions are ignored, so friends keeps its last list.
                friends.value = sortAndFilter(friendList.value, currentOrder, currentFilter)
            }
        }

        // Null values from either repository are ignored so a cleared repository exception does
        // not clear this one.
        exception.addSource(profileRepository.getExceptionObserver()) { e: YaPSNappException? ->
            if(e != null) {
                exception.value = e
            }
        }

        exception.addSource(psnAccountRepository.getExceptionObserver()) { e: YaPSNappException? ->
            if(e != null) {
                exception.value = e
            }
        }
    }

    /**
     * Returns an empty string when there is no last game or it has no header.
     */
    fun getLastGamePlayedImage(profileId: Long): String {
        val p = gameRepository.getLastGamePlayed(profileId)

        if (p != null) {
            val h = p.header
            if (h != null) {
                return h
            }
        }

        return ""
    }

    /**
     * Sorts the friend list by the specified order.
     */
    private fun sortFriends(friendList: List<PSNProfile>?, order: Int): List<PSNProfile>? {
        // The sorts are stable, so profiles with equal keys keep their filtered order. An unknown
        // order value returns the list unsorted.
        return when {
            friendList == null -> {
                friendList
            }
            order == ORDER_BY_STATUS -> {
                friendList.sortedBy {
                    it.statusOrder
                }
            }
            order == ORDER_BY_NAME -> {
                friendList.sortedBy {
                    // Lowercasing with the default locale makes the name order ignore case.
                    it.username.toLowerCase(Locale.getDefault())
                }
            }
            order == ORDER_BY_LAST_SEEN -> {
                friendList.sortedByDescending {
                    it.lastSeen
                }
            }
            order == ORDER_BY_RANK -> {
                // Ranking is sorted ascending, unlike last seen and new trophies.
                friendList.sortedBy {
                    it.ranking
                }
            }
            order == ORDER_BY_NEW_TROPHIES -> {
                friendList.sortedByDescending {
                    it.newTrophies
                }
            }
            else -> {
                friendList
            }
        }
    }

    /**
     * Filters the friend list by status and favorites.
     */
    private fun filterFriends(friendList: List<PSNProfile>?, filter: Int): List<PSNProfile>? {
        if (friendList == null) {
            return null
        }

        var list = friendList

        // The favorites preference defaults to true, so only favorites are shown until it is set
        // to false. It is applied before the status filter, whatever the filter value.
        if (Prefs.getBoolean(PreferencesKey.preference_show_favorites, true)) {
            list = list.filter { it.favorite == true }
        }

        when (filter) {
            FILTER_BY_ONLINE -> {
                // These strings must match the stored status values exactly, including their
                // spelling.
                list = list.filter { it -> it.status == "ONLINE" || it.status == "IDDLE" }
            }
            FILTER_BY_OFFLINE -> {
                list = list.filter { it -> it.status == "OFFLINE" }
            }
        }

        return list
    }

    /**
     * Sorts and filters the friend list.
     */
    private fun sortAndFilter(friendList: List<PSNProfile>?, order: Int, filter: Int): List<PSNProfile>? {
        // Filtering runs first so the sort only handles the remaining profiles. Null input stays
        // null through both steps.
        val list = sortFriends(filterFriends(friendList, filter), order)
        hasActiveFilters.value = filter != FILTER_ALL
        hasActiveFilters.postValue(filter != FILTER_ALL)

        return list
    }

    /**
     * Sorts the current list using the specified order and save the new order in the preferences.
     *
     * @param [order]   The order to sort the list with.
     */
    fun switchOrder(order: Int) {
        Prefs.putInt(PreferencesKey.pref_friends_sort, order)
        // The new order is passed explicitly because currentOrder is only updated on the next
        // line.
        friends.value = sortAndFilter(friendList.value, order, currentFilter)
        currentOrder = order
    }

    /**
     * Filters the current list using the specified filter and save the new filter in the preferences.
     *
     * @param [filter]  The filter to apply on the list.
     */
    fun switchFilter(filter: Int) {
        Prefs.putInt(PreferencesKey.pref_friends_filter_status, filter)
        // The new filter is passed explicitly because currentFilter is only updated on the next
        // line.
        friends.value = sortAndFilter(friendList.value, currentOrder, filter)
        currentFilter = filter
    }

    /**
     * Removes any current sort order and filter.
     */
    fun resetFilters() {
        Prefs.putInt(PreferencesKey.pref_friends_sort, ORDER_BY_STATUS)
        Prefs.putInt(PreferencesKey.pref_friends_filter_status, FILTER_ALL)
        currentOrder = ORDER_BY_STATUS
        currentFilter = FILTER_ALL
        // postValue delivers the reset list later on the main thread, not before this call
        // returns.
        friends.postValue(sortAndFilter(friendList.value, currentOrder, currentFilter))
    }

    /**
     * Change the filter to only show friends marked as favorite.
     *
     * @param [favOnly] A value indicating if we must only show favorites or not.
     */
    fun switchFavorites(favOnly: Boolean) {
        Prefs.putBoolean(
            PreferencesKey.preference_show_favorites,
            favOnly
        )

        // No order or filter changes here; the list is rebuilt so filterFriends reads the new
        // favorites preference.
        friends.value = sortAndFilter(friendList.value, currentOrder, currentFilter)
    }

    /**
     * Removes the specified profile from the favorites.
     *
     * @param [friend]  The profile to remove from the favorites.
     */
    fun removeFriendFromFavorite(friend: PSNProfile) {
        profileRepository.removeFromFavorite(friend)
    }

    /**
     * Adds the specified profile to the favorites.
     *
     * @param [friend]  The profile to add to the favorites.
     */
    fun addFriendToFavorite(friend: PSNProfile) {
        profileRepository.addToFavorite(friend)
    }

    /**
     * Returns the number of favorites the current PSN account has.
     *
     * @return  The number of favorites.
     */
    fun getNumberOfFavorites(): Int {
        return profileRepository.getNumberOfFavorites(getCurrentPSNAccount())
    }

    /**
     * Fetches the profile list, then, in the paid version, the game lists of the friends with new trophies.
     */
    fun fetchProfileList() {
        // This work runs off the main thread, so LiveData inside is only updated with postValue.
        AsyncTask.execute{
            val t = psnAccountRepository.getCheckedOAuthToken()
            profileRepository.fetchProfileList(
                t,
                {
                    if (YaPSNappApplication.instance.isPaidVersion()) {
                        // In the paid version, a profile with a null newTrophies makes the !!
                        // throw inside the callback.
                        val profilesWithTrophies = it.filter { p -> p.newTrophies!! > 0 }

                        if (profilesWithTrophies.isNotEmpty()) {
                            // One token is fetched and reused for every game-list request in this
                            // batch.
                            val token = psnAccountRepository.getCheckedOAuthToken()

                            profilesWithTrophies.forEach { p ->
                                Timber.d("Profile " + p.username + " has new trophies, fetching!")
                                // Each game-list fetch clears isRefreshing on success and on
                                // failure, so the flag turns false when the first of these fetches
                                // completes.
                                gameRepository.fetchGameList(
                                    token, p,
                                    { isRefreshing.postValue(false) },
                                    { isRefreshing.postValue(false) },
                                    false
                                )
                            }
                        }
                    }
                },
                {
                    exception.postValue(it)
                    isRefreshing.postValue(false)
                }
            )
        }
    }

    /**
     * Saves the new PSN account and updates the current account used.
     *
     * @param [psnAccount]  The new PSN account to save.
     */
    fun savePsnAccount(psnAccount: PSNAccount) {
        psnAccountRepository.saveAccount(psnAccount)
        // Keeps the repository's account name in step with the saved account.
        profileRepository.setPsnAccountName(psnAccount.username)
    }

    /**
     * Returns the current PSN account being used.
     *
     * @return  The current PSN account being used.
     */
    fun getCurrentPSNAccount(): PSNAccount {
        // Throws if no current account is set.
        return psnAccountRepository.getCurrentAccount()!!
    }

    /**
     * Tries to find an existing conversation for the specified recipient.
     *
     * @param [recipient]   The recipient for the conversation.
     *
     * @return  The conversation if any match is found for the recipient, else null.
     */
    fun getConversationByRecipient(recipient: String): PSNConversation? {
        return messageRepository.getConversationByRecipient(recipient)
    }

    /**
     * Creates a new conversation for the specified recipient.
     *
     * @param [conversation]    The conversation to create.
     */
    fun createConversation(conversation: PSNConversation) {
        messageRepository.createConversation(conversation)
    }
}
