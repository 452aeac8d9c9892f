/*
 * Serves the PSN profiles stored for one account through Room DAOs and refreshes them from a
 * friends web call. One account name, held in a MutableLiveData, drives three switchMap views: the
 * main profile, the friends, and the friends plus the main profile. setPsnAccountName must
 * therefore run before those views emit and before fetched profiles are stored, because
 * insertProfilesAndSessions reads that name with !!. fetchProfileList stops early when offline or
 * out of requests, sends the known profiles with the token, and on a good response stores profiles
 * and the main profile's sessions on the executor before handing the stored list back.
 */
package com.dranelix.yapsnapp.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.api.YaPSNappService
import com.dranelix.yapsnapp.database.dao.PSNProfileDao
import com.dranelix.yapsnapp.database.dao.PSNSessionDao
import com.dranelix.yapsnapp.database.entities.PSNAccount
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.datatype.OAuthToken
import com.dranelix.yapsnapp.datatype.response.GetAuthFriendsResult
import com.dranelix.yapsnapp.datatype.response.PSNProfileData
import com.dranelix.yapsnapp.exception.YaPSNappException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class PSNProfileRepository : GenericRepository() {

    internal var psnProfileDao: PSNProfileDao = YaPSNappApplication.db.profileDao()
    private var sessionDao: PSNSessionDao = YaPSNappApplication.db.sessionDao()

    /**
     * Setting this name points all three switchMap LiveData at fresh DAO queries for that account.
     */
    private val currentPsnAccountName = MutableLiveData<String>()

    /**
     * Emits nothing until currentPsnAccountName has a value; each new name swaps the source to
     * that account's master profile query.
     */
    val mainProfile: LiveData<PSNProfile> = Transformations.switchMap(currentPsnAccountName,
                                                                      ::getMainProfile)
    private val friendList: LiveData<List<PSNProfile>> = Transformations.switchMap(
            currentPsnAccountName,
                                                                                   ::getFriendList)
    private val friendAndMain: LiveData<List<PSNProfile>> = Transformations.switchMap(
            currentPsnAccountName,
                                                                                      ::getFriendsAndMain)
    /**
     * Starts false and is posted true once a fetched profile list has been written.
     */
    var profilesLoginLoaded: MutableLiveData<Boolean> = MutableLiveData(false)

    private fun getMainProfile(accountName: String): LiveData<PSNProfile> {
        return psnProfileDao.getMasterProfileLive(accountName)
    }

    private fun getFriendList(accountName: String): LiveData<List<PSNProfile>> {
        return psnProfileDao.getFriendList(accountName)
    }

    private fun getFriendsAndMain(accountName: String): LiveData<List<PSNProfile>> {
        return psnProfileDao.getAllProfilesByAccount(accountName)
    }


    fun setPsnAccountName(name: String) {
        // postValue applies the name later on the main thread, so currentPsnAccountName.value may
        // still be old or null right after this returns.
        currentPsnAccountName.postValue(name)
    }

    fun getMainProfileByAccount(accountName: String): PSNProfile {
        // Throws NullPointerException when the account has no stored master profile.
        return psnProfileDao.getMasterProfile(accountName)!!
    }

    fun getProfileById(profileId: Long) = psnProfileDao.getProfileById(profileId)

    fun getProfileByGameId(gameId: Long) = psnProfileDao.getProfileByGameId(gameId)

    fun getProfileByIdLive(profileId: Long) = psnProfileDao.getProfileByIdLive(profileId)

    fun getFriends(): LiveData<List<PSNProfile>> = friendList

    fun getFriendsSync(accountName: String): List<PSNProfile> = psnProfileDao.getAllFriendsByAccountSync(
            accountName)

    fun getFriendsAndMainSync(accountName: String): List<PSNProfile> {
        return psnProfileDao.getAllProfilesByAccountDirect(accountName)
    }

    fun getFriendsAndMain(): LiveData<List<PSNProfile>> {
        return friendAndMain
    }

    /**
     * Changes the passed entity in place before writing it, so the caller's object carries the new
     * flag.
     */
    fun addToFavorite(friend: PSNProfile) {
        friend.favorite = true
        psnProfileDao.update(friend)
    }

    fun getNumberOfFavorites(psnAccount: PSNAccount): Int {
        return psnProfileDao.getNumberOfFavoriteByPSNAccount(psnAccount.username)
    }

    fun removeFromFavorite(friend: PSNProfile) {
        friend.favorite = false
        psnProfileDao.update(friend)
    }

    /**
     * Needs currentPsnAccountName set and a master profile for that name present after the update,
     * else !! throws. Every profile is tagged with the account name. Only the profile whose name
     * equals the master username has its game sessions saved, keyed by the master's id.
     */
    internal fun insertProfilesAndSessions(profiles: List<PSNProfileData>) {
        psnProfileDao.updateProfileList(profiles.map {
            it.toPSNProfileEntity(currentPsnAccountName.value!!)
            }, currentPsnAccountName.value!!)
        // Posted after the profile write but before sessions are stored, so observers can see true
        // while sessions are still being written.
        profilesLoginLoaded.postValue(true)
        val masterProfile = psnProfileDao.getMasterProfile(currentPsnAccountName.value!!)!!
        profiles.forEach { profile ->
            if (profile.gameSessions != null && profile.name.equals(masterProfile.username)) {
                sessionDao.updateSessionList(profile.gameSessions!!.map {
                    it.toPSNSessionEntity(masterProfile.id)
                })
            }
        }
    }

    // Fetch profile list via HTTP call + cache in db
    fun fetchProfileList(oauthToken: OAuthToken,
                         onProfileFetched: (List<PSNProfile>) -> Unit,
                         onError: (YaPSNappException) -> Unit) {
        Timber.d("Fetching all profile list for ${oauthToken.login}")
        // Check if connected before processing
        if (!isConnected()) {
            stopLoading()
            return
        }

        // Stop if no more requests are allowed
        if (!hasMoreRequests()) {
            stopLoading()
            return
        }

        startLoading()
        try {
            // The profiles already stored for oauthToken.login are read on the calling thread and
            // passed into the request parameters.
            YaPSNappApplication.api.getAuthFriends(
                YaPSNappService.getAuthFriendsParameters(oauthToken,
                                                         psnProfileDao.getAllProfilesByAccountDirect(
                                                                 oauthToken.login))).enqueue(
                object : Callback<GetAuthFriendsResult> {
                    override fun onFailure(call: Call<GetAuthFriendsResult>, t: Throwable) {
                        error("Error service call", t)
                        stopLoading()
                        setException(YaPSNappException(t))
                        onError(YaPSNappException(t))
                    }

                    override fun onResponse(call: Call<GetAuthFriendsResult>,
                                            response: Response<GetAuthFriendsResult>) {
                        val result = response.body()
                        // A non-success status reports an error, but a body that is present is
                        // still processed below.
                        if (!response.isSuccessful) {
                            onError(YaPSNappException("${response.code()}", response.message()))
                        }
                        result?.let {
                            debug(it.formatResult())
                            if (it.hasError()) onError(it.exception)
                            else {
                                // A null or empty profile list causes no write and no
                                // onProfileFetched call, though loading still stops below.
                                if (it.profiles != null && !it.profiles.isEmpty()) {
                                    // The database writes and the callback run on executorService,
                                    // so onProfileFetched is called on that executor's thread.
                                    executorService.execute {
                                        // Outside the paid version, each successful fetch is
                                        // recorded as a "GET_FRIENDS" request.
                                        if (!YaPSNappApplication.instance.isPaidVersion()) {
                                            insertRequest("GET_FRIENDS")
                                        }
                                        insertProfilesAndSessions(it.profiles)

                                        // The list is re-read for the account returned by
                                        // PSNAccountRepository, not for oauthToken.login.
                                        onProfileFetched(
                                            psnProfileDao.getAllProfilesByAccountDirect(
                                                    PSNAccountRepository.instance().getCurrentAccount()!!.username))
                                    }
                                }
                            }
                        }
                        // Runs right after the executor task is queued, so loading can stop before
                        // the profiles are stored.
                        stopLoading()
                    }
                })
        } catch (e: Exception) {
            // Catches exceptions thrown while building or enqueueing the call; failures after
            // enqueue arrive through onFailure.
            onError(YaPSNappException(e))
        }
    }

    companion object {
        const val MAX_FAVORITES = 15
        /**
         * Volatile together with the double null check in instance() lets callers skip the lock
         * once the instance exists, while only one instance is created.
         */
        @Volatile
        private var sInstance: PSNProfileRepository? = null

        fun instance(): PSNProfileRepository {
            if (sInstance == null) {
                synchronized(this) {
                    if (sInstance == null) {
                        sInstance = PSNProfileRepository()
                    }
                }
            }

            return sInstance!!
        }
    }
}
