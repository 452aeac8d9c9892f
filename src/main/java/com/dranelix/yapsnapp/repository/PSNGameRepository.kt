package com.dranelix.yapsnapp.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.api.YaPSNappService
import com.dranelix.yapsnapp.database.dao.PSNGameDao
import com.dranelix.yapsnapp.database.dao.PSNProfileDao
import com.dranelix.yapsnapp.database.entities.PSNGame
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.datatype.OAuthToken
import com.dranelix.yapsnapp.datatype.response.GetAuthGamesResult
import com.dranelix.yapsnapp.exception.YaPSNappException
import com.dranelix.yapsnapp.utils.DateUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import java.util.Date

class PSNGameRepository: GenericRepository() {

    companion object {

        @Volatile
        private var sInstance: PSNGameRepository? = null
        /**
         * This is the upper bound on how many profiles one fetchGameListForProfiles call requests.
         */
        internal const val NB_PROFILE_MAX = 10

        fun instance(): PSNGameRepository {
            if (sInstance == null) {
                synchronized(this) {
                    if (sInstance == null)
                        sInstance = PSNGameRepository()
                }
            }
            return sInstance!!
        }
    }

    private var nbProfiles = 0
    internal var nbProfilesDone = 0

    private val gameDao: PSNGameDao = YaPSNappApplication.db.gameDao()
    private val profileDao: PSNProfileDao = YaPSNappApplication.db.profileDao()
    private val currentProfileId = MutableLiveData<Long>()

    private val gameList: LiveData<List<PSNGame>>
    var gamesLoaded: MutableLiveData<Boolean>

    init {
        // Each new profile id swaps the observed query. gameList emits nothing until
        // setProfileName has been called once.
        gameList = Transformations.switchMap(currentProfileId) {
            getGameListFromProfile(it)
        }
        gamesLoaded = MutableLiveData()
    }

    private fun getGameListFromProfile(profileId: Long): LiveData<List<PSNGame>> {
        return gameDao.getGameList(profileId)
    }

    fun setProfileName(id: Long) {
        // postValue works from any thread. Several quick calls before delivery may collapse into
        // the last id.
        currentProfileId.postValue(id)
    }

    fun getGames() = gameList

    /**
     * Returns the last game played by the given profile
     * @param usrId profile id
     * @return the last game played by the given profile
     */
    fun getLastGamePlayed(usrId: Long): PSNGame? {
        return gameDao.getLastGamePlayed(usrId)
    }

    /**
     * Returns all game list played by the given user in LiveData class.
     * @param usrId user id
     * @return game list played by the given user
     */
    fun getGamesForUser(usrId: Long): LiveData<List<PSNGame>> {
        return gameDao.getGameList(usrId)
    }

    fun getGameById(gameId: Long): PSNGame {
        return gameDao.getGameById(gameId)!!
    }

    fun getLiveGameById(gameId: Long): LiveData<PSNGame> {
        return gameDao.getGameByIdLive(gameId)
    }

    fun getGamesByNpwIdAndAccount(gameNpwid: String, accountName: String): List<PSNGame> {
        return gameDao.getGameByPsnIdAndPsnAccount(gameNpwid, accountName)
    }

    fun getGameByTrophyId(trophyId: Long): LiveData<PSNGame> {
        return gameDao.getGameByTrophyId(trophyId)
    }

    /**
     * Saves all new games in database.
     * @param games list of games (from the server) to insert
     */
    fun insertGames(games: List<PSNGame>) {

        // An empty list is ignored. games[0] is read only for the log line.
        if (games.isNotEmpty()) {
            debug("Inserting all ${games.size} games for ${games[0].profileId}")
            gameDao.updateGameList(games)
        }
    }

    private fun updateProfile(getAuthGameResponse: GetAuthGamesResult) {
        debug("Updating profile ${getAuthGameResponse.getProfileId()} in database...")
        profileDao.updateProfileFromGameResult(getAuthGameResponse)
    }

    fun fetchGameListForProfiles(oauthToken: OAuthToken, profiles: List<PSNProfile>) {

        debug("Fetching games for [${profiles.joinToString { it.username }}] with account ${oauthToken.login}")
        setMessage("Retrieving game list...")
        nbProfilesDone = 0
        nbProfiles = minOf(profiles.size, NB_PROFILE_MAX)
        startLoading()

        // Only the first nbProfiles profiles are fetched, and each runs its own asynchronous call.
        profiles
            .take(nbProfiles)
            .forEach { profile ->
                fetchGameList(
                    oauthToken,
                    profile,
                    { _ ->
                        nbProfilesDone++
                        setMessage("[$nbProfilesDone / $nbProfiles]\nRetrieved games for ${profile.username}")
                        // Completion is checked after every profile, whether its call succeeded or
                        // failed, so the counter must be incremented first.
                        checkLoginGameLoadingProgress()
                    },
                    { exception ->
                        nbProfilesDone++
                        checkLoginGameLoadingProgress()
                        // A failed profile still counts as done, so the batch can finish and stop
                        // loading.
                        setException(exception)
                    },
                    true
                )
            }
    }

    /**
     * Calls the API and fetches game list of the given account.
     * @param oauthToken the OAuth token
     * @param profile the profile
     * @param onSuccess the action to execute when call is successful
     * @param onError the action to execute when call is in error
     * @param isLogin true to skip the remaining requests check, false otherwise
     */
    fun fetchGameList(
        oauthToken: OAuthToken,
        profile: PSNProfile,
        onSuccess: (List<PSNGame>) -> Unit,
        onError: (YaPSNappException) -> Unit,
        isLogin: Boolean
    ) {
        debug("Fetching games for [${profile.username}] with account ${oauthToken.login}")

        // When offline, loading stops and neither callback is invoked.
        if (!isConnected()) {
            stopLoading()
            return
        }

        // Login fetches bypass the remaining-requests check. Other fetches stop when no request is
        // left.
        if (!isLogin && !hasMoreRequests()) {
            stopLoading()
            return
        }

        startLoading()

        debug("${profile.username} - START - ${DateUtils.formatToW3cFullJsonDate(Date())}")
        YaPSNappApplication
            .api
            .getAuthGames(
                YaPSNappService
                    .getAuthGamesParameters(
                        oauthToken,
                        profile.username,
                        profile.accountId
                    )
            )
                .enqueue(object: Callback<GetAuthGamesResult> {

                    // Transport failures are wrapped in YaPSNappException before reaching onError.
                    override fun onFailure(call: Call<GetAuthGamesResult>, t: Throwable) {
                        debug("${profile.username} - END - ${DateUtils.formatToW3cFullJsonDate(Date())}")
                        error("Error service call", t)
                        onError(YaPSNappException(t))
                    }

                    override fun onResponse(call: Call<GetAuthGamesResult>, response: Response<GetAuthGamesResult>) {
                        debug("${profile.username} - END - ${DateUtils.formatToW3cFullJsonDate(Date())}")
                        // Retrofit gives a null body for non-2xx responses, reported as an error.
                        val resp = response.body()
                        if (resp == null) onError(YaPSNappException(HttpException(response)))
                        resp?.let { result ->

                            debug(result.formatResult())

                            if (result.hasError()) {
                                // Report the error through the error callback
                                onError(result.exception)

                            } else {

                                // Record the request for the free version
                                if( !YaPSNappApplication.instance.isPaidVersion() )
                                    // Only successful game fetches are recorded, and only in the
                                    // free version.
                                    insertRequest("GET_GAMES")

                                // Save game list in database; an answer without a game list has
                                // no games
                                val list = result.games.orEmpty().map { it.toPSNGameEntity(profile.id) }
                                insertGames(list)
                                // Update the associated profile in database with game result infos
                                result.setAccountLogin(oauthToken.login)
                                updateProfile(result)
                                // Send back the game list in success callback
                                onSuccess(list)
                            }
                        }
                    }
                })
    }

    internal fun checkLoginGameLoadingProgress() {
        // This uses equality, so completion fires on the call that finishes the last fetched
        // profile (at most 10).
        if (nbProfilesDone == nbProfiles) {
            stopLoading()
            // postValue is used so this can be signalled from any thread.
            gamesLoaded.postValue(true)
        }
    }
}
