/*
 * Backs a single game's trophy screen. At construction it loads the current account, the game, its
 * profile, the play sessions and a friends leaderboard from the repositories. It then wires
 * trophyList into two mediators: one produces a header-grouped, filtered and sorted list plus
 * trophy stats, and the other produces session stats. Order and filter choices are saved in Prefs
 * and applied again on each switch. Network refreshes run on a background thread, and failures
 * arrive through the exception LiveData.
 */
package com.dranelix.yapsnapp.viewmodel

import android.app.Application
import android.os.AsyncTask
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dranelix.yapsnapp.database.entities.PSNAccount
import com.dranelix.yapsnapp.database.entities.PSNConversation
import com.dranelix.yapsnapp.database.entities.PSNGame
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.database.entities.PSNSession
import com.dranelix.yapsnapp.database.entities.PSNTrophy
import com.dranelix.yapsnapp.datatype.ITrophyListItem
import com.dranelix.yapsnapp.datatype.PSNGameWithProfile
import com.dranelix.yapsnapp.exception.YaPSNappException
import com.dranelix.yapsnapp.repository.PSNAccountRepository
import com.dranelix.yapsnapp.repository.PSNGameRepository
import com.dranelix.yapsnapp.repository.PSNMessageRepository
import com.dranelix.yapsnapp.repository.PSNProfileRepository
import com.dranelix.yapsnapp.repository.PSNSessionRepository
import com.dranelix.yapsnapp.repository.PSNTrophiesRepository
import com.dranelix.yapsnapp.ui.views.TrophyListHeader
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.dranelix.yapsnapp.utils.SessionStatsUtils
import com.dranelix.yapsnapp.utils.TrophyStatsUtils
import com.pixplicity.easyprefs.library.Prefs
import timber.log.Timber

class TrophyListViewModel(mApp: Application, mGameId: Long) : AndroidViewModel(mApp) {
    private var psnAccountRepository: PSNAccountRepository = PSNAccountRepository.instance()
    private var profileRepository: PSNProfileRepository = PSNProfileRepository.instance()
    private var gameRepository: PSNGameRepository = PSNGameRepository.instance()
    private var trophyRepository: PSNTrophiesRepository = PSNTrophiesRepository()
    private var sessionRepository: PSNSessionRepository = PSNSessionRepository()
    private var messageRepository: PSNMessageRepository = PSNMessageRepository.instance()

    /**
     * Loaded with a non-null assertion in init, so construction throws if there is no current
     * account.
     */
    var currentPsnAccount: PSNAccount

    var trophyList: LiveData<List<PSNTrophy>>
    var game: PSNGame
        private set
    var profile: PSNProfile
        private set
    private var sessions: LiveData<List<PSNSession>>

    /**
     * Holds one of the ORDER_BY_* constants, just as currentFilter holds a FILTER_* constant; both
     * are read by the trophyList observer each time it emits.
     */
    var currentOrder: Int
    var currentFilter: Int

    /**
     * Mixes TrophyListHeader items with the PSNTrophy items that follow each header, in display
     * order.
     */
    val trophies: MediatorLiveData<List<ITrophyListItem>>
    
    var exception: MutableLiveData<YaPSNappException>
    var isRefreshing: MutableLiveData<Boolean>
    var trophyStats: MutableLiveData<TrophyStatsUtils>
    var trophySessions : MediatorLiveData<SessionStatsUtils>
    var friendsLeaderboard : MutableLiveData<List<PSNGameWithProfile>>
    var showSpoilers : MutableLiveData<Boolean>

    companion object {
        const val ORDER_BY_PSN = 0
        const val ORDER_BY_NAME = 1
        const val ORDER_BY_TROPHY_TYPE = 2
        const val ORDER_BY_MOST_RECENT = 3
        const val ORDER_BY_RARITY = 4
        const val FILTER_ALL = 0
        const val FILTER_BY_OBTAINED = 1
        const val FILTER_BY_MISSING = 2
    }

    init {

        currentPsnAccount = psnAccountRepository.getCurrentAccount()!!
        trophyList = trophyRepository.getTrophyListAsLiveData(mGameId)
        game = gameRepository.getGameById(mGameId)
        profile = profileRepository.getProfileById(game.profileId)
        sessions = sessionRepository.getSessionListByGameId(mGameId)

        // A first launch with nothing saved falls back to PSN order and no filter.
        currentOrder = Prefs.getInt(PreferencesKey.pref_trophies_sort, ORDER_BY_PSN)
        currentFilter = Prefs.getInt(PreferencesKey.pref_trophies_filter_status, FILTER_ALL)
        
        trophies = MediatorLiveData()
        exception = trophyRepository.getExceptionObserver()
        isRefreshing = trophyRepository.isLoading()
        trophyStats = MutableLiveData()
        trophySessions = MediatorLiveData()
        friendsLeaderboard = MutableLiveData()
        showSpoilers = MutableLiveData(Prefs.getBoolean(PreferencesKey.preference_show_spoilers, true))

        profileRepository.setPsnAccountName(currentPsnAccount.username)

        // Each emission rebuilds both the displayed list and the stats, using whatever order and
        // filter are current at that moment, so a switch stays in effect after later refreshes.
        trophies.addSource(trophyList) {
            it?.apply { trophies.value = sortAndFilter(trophyList.value, currentOrder, currentFilter) }

            it?.apply {
                trophyStats.value = TrophyStatsUtils(this)
            }

        }

        // Session stats listen to both sources so they recompute whichever arrives last; a side
        // that has not loaded yet is treated as an empty list.
        trophySessions.addSource(trophyList) {
            it?.apply { trophySessions.value = SessionStatsUtils(sessions.value ?: emptyList(), it) }
        }
        
        trophySessions.addSource(sessions) {
            it?.apply {trophySessions.value = SessionStatsUtils(this, trophyList.value ?: emptyList())}
        }

        initFriendsLeaderboard(game.psnId, currentPsnAccount)
    }

    fun switchSpoiler(newVal : Boolean){
        Prefs.putBoolean(PreferencesKey.preference_show_spoilers, newVal)
        // postValue lets this be called from any thread, while the preference is written at once.
        showSpoilers.postValue(newVal)
    }

    fun fetchTrophyList() {
        // Getting a checked token and fetching over the network must stay off the main thread. The
        // success callback is empty, so the screen changes only when trophyList next emits.
        AsyncTask.execute {
            val oAuthToken = psnAccountRepository.getCheckedOAuthToken()
            trophyRepository.fetchTrophyList(oAuthToken, game, profile, {}, { exception.postValue(it) })
        }
    }

    fun savePsnAccount(psnAccount: PSNAccount) {
        psnAccountRepository.saveAccount(psnAccount)
        profileRepository.setPsnAccountName(psnAccount.username)
    }

    fun getCurentPSNAccount() : PSNAccount{
        return psnAccountRepository.getCurrentAccount()!!
    }

    /**
     * A null list stays null and an unknown order returns the list unchanged. Sorting by name
     * lowercases titles, and null keys sort first in ascending order and last in descending order.
     */
    private fun sortTrophies(trophyList: List<PSNTrophy>?, order: Int): List<PSNTrophy>? {

        return when (order) {
            ORDER_BY_PSN -> trophyList?.sortedBy { it.tag }
            ORDER_BY_NAME -> trophyList?.sortedBy { it.title?.toLowerCase() }
            ORDER_BY_TROPHY_TYPE -> trophyList?.sortedBy { it.type }
            ORDER_BY_MOST_RECENT -> trophyList?.sortedByDescending { it.dateEarned }
            ORDER_BY_RARITY -> trophyList?.sortedBy { it.rarity }
            else -> trophyList
        }
    }

    /**
     * Any value other than obtained or missing, including FILTER_ALL, keeps every trophy.
     */
    private fun filterTrophies(trophyList: List<PSNTrophy>?, filter: Int): List<PSNTrophy>? {

        if (trophyList == null){
            return null
        }

        return when (filter) {
            FILTER_BY_OBTAINED -> trophyList.filter { it.isEarned }
            FILTER_BY_MISSING -> trophyList.filter { !it.isEarned }
            else -> trophyList
        }
    }

    /**
     * Expects a loaded, non-null list. groupBy keeps groups in order of first appearance. Each
     * group's name comes from its first trophy before filtering, falling back to "DLC". For
     * example, with FILTER_BY_MISSING, group A (3 earned) drops out, while group B (2 missing)
     * gets header id 1000 followed by its 2 trophies, giving 3 items.
     */
    private fun sortAndFilter(trophyList: List<PSNTrophy>?, order: Int, filter: Int) : List<ITrophyListItem>{

        val finalTrophyList = ArrayList<ITrophyListItem>()
        
        // Header ids start at 1000 and rise only for groups that still have trophies after
        // filtering.
        var id = 1000L
        
        // One header per DLC group, followed by that group's trophies
        val map = trophyList!!.groupBy { it.dlcGroup }
        
        for (key in map.keys) {
            if (!map[key].isNullOrEmpty()) {

                val name = map[key]!![0].dlcName ?: "DLC"

                val filteredTrophyList = filterTrophies(map[key], filter)

                val sortedTrophyList = sortTrophies(filteredTrophyList, order)

                if (!sortedTrophyList.isNullOrEmpty()) {
                    val header =  TrophyListHeader(name, id, sortedTrophyList)
                    finalTrophyList.add(header)
                    id++
                    finalTrophyList.addAll(sortedTrophyList)
                }
            }
        }

        return finalTrophyList
    }
    
    /**
     * Builds from the order parameter rather than currentOrder, so assigning afterwards is
     * correct. Setting value directly requires the main thread.
     */
    fun switchOrder(order: Int) {

        Prefs.putInt(PreferencesKey.pref_trophies_sort, order)
        val value = sortAndFilter(trophyList.value, order, currentFilter)
        
        trophies.value = value
        

        currentOrder = order

    }

    /**
     * Same pattern as switchOrder, but it keeps the current order and applies the new filter.
     */
    fun switchFilter(filter: Int) {

        Prefs.putInt(PreferencesKey.pref_trophies_filter_status, filter)
        val sortedTrophyList = sortAndFilter(trophyList.value, currentOrder, filter)
        
        trophies.value = sortedTrophyList
        currentFilter = filter

    }

    fun getConversationByRecipient(recipientName : String) : PSNConversation?{
        return messageRepository.getConversationByRecipient(recipientName)

    }

    fun createConversation(conversation : PSNConversation) {
        messageRepository.createConversation(conversation)
    }

    fun getCurrentPSNAccount() : PSNAccount {
        return psnAccountRepository.getCurrentAccount()!!
    }

    /**
     * Runs synchronously inside init. Each game is paired with the profile whose id matches; first
     * throws if no such profile was returned.
     */
    private fun initFriendsLeaderboard(gamePsnId: String, psnAccount: PSNAccount){

        val games = gameRepository.getGamesByNpwIdAndAccount(gamePsnId, psnAccount.username)

        val profiles = profileRepository.getFriendsAndMainSync(psnAccount.username)

        // A null progress counts as 0, so progresses 80, null and 45 order as 80, 45, then the
        // null one.
        val list = games.map {
            val profile = profiles.first { profile -> profile.id == it.profileId }

            PSNGameWithProfile(profile, it)
        }.sortedByDescending { it.game.progress ?: 0 }

        friendsLeaderboard.postValue(list)
    }

    /**
     * Sends the message to Timber at debug level.
     */
    fun debug(msg: String) {
        Timber.d(msg)
    }
}
