package com.dranelix.yapsnapp.repository

import android.content.res.Resources

import androidx.lifecycle.LiveData

import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.api.DownloadTipsService
import com.dranelix.yapsnapp.api.YaPSNappService
import com.dranelix.yapsnapp.database.dao.PSNGameDao
import com.dranelix.yapsnapp.database.dao.PSNSessionDao
import com.dranelix.yapsnapp.database.dao.PSNTrophyDao
import com.dranelix.yapsnapp.database.entities.PSNGame
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.database.entities.PSNTrophy
import com.dranelix.yapsnapp.datatype.OAuthToken
import com.dranelix.yapsnapp.datatype.response.GetAuthTrophiesResult
import com.dranelix.yapsnapp.datatype.response.TrophyGuideData
import com.dranelix.yapsnapp.exception.YaPSNappException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Repository dedicated to handle trophy entities.
 */
class PSNTrophiesRepository : GenericRepository() {

	/**
	 * The DAOs are taken once from the shared application database when the repository is created.
	 */
	private var gameDao: PSNGameDao = YaPSNappApplication.db.gameDao()
	private var trophyDao: PSNTrophyDao = YaPSNappApplication.db.trophyDao()
	private var sessionDao: PSNSessionDao = YaPSNappApplication.db.sessionDao()

	companion object {
		@Volatile
		private var sInstance: PSNTrophiesRepository? = null

		// Lazily creates the repository on first use and returns that same object afterwards.
		fun instance(): PSNTrophiesRepository {
			if (sInstance == null) synchronized(this) {
				if (sInstance == null) sInstance = PSNTrophiesRepository()
			}
			return sInstance!!
		}
	}

	/**
	 *
	 * @param trophyId The id of the trophy to return.
	 * @return The method returns a LiveData<PSNTrophy> object containing the requested PSNtrophy object.
	 */
	fun getTrophy(trophyId: Long): LiveData<PSNTrophy> {
		return trophyDao.getTrophyById(trophyId)
	}

	/**
	 *
	 * @param gameId The id of the game whose trophies are returned.
	 * @return The method returns a LiveData<List<PSNTrophy>> object containing the requested PSNtrophy objects
	 * of the provided game.
	 */
	fun getTrophyListAsLiveData(gameId: Long): LiveData<List<PSNTrophy>> {
		return trophyDao.getTrophyListAsLiveData(gameId)
	}

	/**
	 * This method inserts into the DB all provided trophies.
	 * @param trophyList the list of trophy objects to insert
	 */
	fun insertTrophies(trophyList: List<PSNTrophy>) {
		// Precondition: trophyList must not be empty, because the log line reads its first element
		// to get the game id.
		debug("Inserting all " + trophyList.size + " trophies for " + trophyList[0].gameId)
		trophyDao.updateTrophyList(trophyList)
	}

	/**
	 * This method calls the service to retrieve trophy list.
	 *
	 */
	fun fetchTrophyList(
		oauthToken: OAuthToken,
		game: PSNGame,
		profile: PSNProfile,
		onSuccess: () -> Unit,
		onError: (exception: YaPSNappException) -> Unit
	) {
		debug("Retrieving trophy list for game ${game.psnId} and profile ${profile.username}")
		// Check if we have any network connection first
		if (!isConnected()) {
			stopLoading()
			return
		}
		// Skipped calls stop the loading state without calling onSuccess or onError.
		if (!hasMoreRequests()) {
			stopLoading()
			return
		}
		startLoading()

		YaPSNappApplication.api.getAuthTrophies(
			YaPSNappService.getAuthTrophiesParameters(
				oauthToken,
				profile.username,
				profile.accountId,
				game.psnId,
				game.npServiceName
			)
		).enqueue(object : Callback<GetAuthTrophiesResult> {
			// Runs for every HTTP response, even one with a null body or an error result, so
			// onSuccess fires whenever the call completes. Only transport failures reach onError.
			override fun onResponse(
				call: Call<GetAuthTrophiesResult>,
				response: Response<GetAuthTrophiesResult>
			) {
				val result = response.body()
				if (result != null) {
					debug(result.formatResult())

					if (result.hasError()) {
						setException(result.exception)
					} else {
						// We have network data to process
						if (result.trophies.isNotEmpty()) {
							// We insert a new request only when we receive ONLINE data
							if (!(YaPSNappApplication.instance).isPaidVersion()) {
								insertRequest("GET_TROPHIES")
							}

							// Store the trophies in the DB
							insertTrophies(result.trophies.map { it.toPSNTrophyEntity(game.id) })

							// Update the game with data from profile
							with(game) {
								bronze = result.gameBronze
								silver = result.gameSilver
								gold = result.gameGold
								platinum = result.gamePlatinum
								progress = result.gameProgress
								total = result.gameTotal
								bronzeTotal = result.gameBronzeTotal
								silverTotal = result.gameSilverTotal
								goldTotal = result.gameGoldTotal
								platinumTotal = result.gamePlatinumTotal
								// One group per distinct dlcId, including the base-game group. For
								// example, dlcIds {base, 1, 2} give 3 groups, so nbDlc is 2.
								nbDlc = result.trophies.groupBy { trophy -> trophy.dlcId }
									.entries
									.size - 1    // Substract no DLC zone
							}
							// Runs after the trophies are stored, so both tables hold data from
							// the same response.
							gameDao.update(game)

							// Update game sessions in the DB as entities
							if (result.sessions.isNotEmpty()) {
								// The sessions get the npwId of the game
								result.sessions.forEach { s -> s.npwId = result.gameNpwId }
								sessionDao.updateSessionList(result.sessions.map { s ->
									s.toPSNSessionEntity(profile.id)
								})
							}
						}
					}
				}
				onSuccess()
				stopLoading()
			}

			override fun onFailure(call: Call<GetAuthTrophiesResult>, t: Throwable) {
				error("Error service call", t)
				onError(YaPSNappException(t))
				stopLoading()
			}
		})
	}

	/**
	 * This method calls the service to retrieve trophy guide.
	 */
	fun fetchGuide(game: PSNGame, url: String) {
		Timber.d("Retrieving guide data for ${game.title} on $url")
		// The PSNProfiles branch ends loading itself. The other branch ends it in the Retrofit
		// callbacks.
		startLoading()

		// Customization for URL that comes from PSNProfiles.com
		if (url.contains("psnprofiles.com/guide")) {
			// Perform a download
			val tipsService = DownloadTipsService()
			// Called directly rather than through the Retrofit queue, so the tips are stored and
			// loading stops within this call.
			val trophyGuide: List<TrophyGuideData> = tipsService.downloadTipsFromPSNProfiles(url)

			// Format the text in correct HTML format
			val widthText =
				((Resources.getSystem().displayMetrics.widthPixels / YaPSNappApplication.instance.resources.displayMetrics.density) - 10).toInt()

			// Each tip is wrapped in a full HTML page sized to that width, so images scale down to
			// fit.
			trophyGuide.forEach { trophyGuideLineData ->
				trophyGuideLineData.tipContent =
					"<html> \n" + "<head> \n" + "<style type=\"text/css\"> \n" + "body {font-family: \"Roboto\"; " + "padding: 0px; margin: 5px; font-size: 11; color: #7d7d7d; background-color:#ffffff; width:$widthText" + "px;}\n" + ".yap_guideline {background-color: #ffffff; padding: 0px; margin: 0;} " + "a:link,a:visited { color: #4B78A6; font-size: 11px; font-weight: bold; text-decoration: none; } " + "a:hover { text-decoration: underline;}" + "a:link {color: #7d7d7d; text-decoration:none;}\n" + "a:hover {color: #7d7d7d; text-decoration:none;}\n" + "a:visited {color: #7d7d7d; text-decoration:none;}\n" + "ul {padding: 0; margin: 0; font-size: 11px;} li {padding: 0; margin: 0; font-size: 11px;}\n" + "img {max-width:$widthText" + "px;height:auto}\n" + "</style> \n" + "</head> \n" + "<body><div class=\"tipDetail\">" + trophyGuideLineData?.tipContent + "</div></body> \n" + "</html>"
			}
			// Store the tips into DB
			trophyDao.updateTrophyGuide(trophyGuide, game.id)
			setMessage("Guide downloaded successfully!")
			stopLoading()
		} else {
			YaPSNappApplication.api.getTrophyGuide(
				YaPSNappService.getTrophiesGuideParameters(
					game.psnId,
					url
				)
			).enqueue(object : Callback<List<TrophyGuideData>> {
					override fun onResponse(
						call: Call<List<TrophyGuideData>>,
						response: Response<List<TrophyGuideData>>
					) {
						val trophyGuide: List<TrophyGuideData>? = response.body()
						// A null body is reported as an error, and nothing is stored.
						if(trophyGuide == null){
							setException(YaPSNappException("", YaPSNappApplication.instance.getString(R.string.trophy_details_download_tips_error)))
						}

						if (trophyGuide != null) {
							if (!response.isSuccessful()) {
								setException(
									YaPSNappException(
										response.code().toString(),
										"${response.errorBody()}"
									)
								)
							}
							debug("Guide data successful: " + response.isSuccessful())

							// An empty guide leaves the stored tips unchanged but still reports
							// success.
							if(trophyGuide.isNotEmpty()) {


								// Format the text in correct HTML format
								val widthText =
									((Resources.getSystem().displayMetrics.widthPixels / YaPSNappApplication.instance.resources.displayMetrics.density) - 10).toInt()

								trophyGuide.forEach { trophyGuideLineData ->
									trophyGuideLineData.tipContent =
										"<html> \n" + "<head> \n" + "<style type=\"text/css\"> \n" + "body {font-family: \"Metrophobic\"; " + "padding: 0px; margin: 5px; font-size: 11; color: #7d7d7d; background-color:#ffffff; width:$widthText" + "px;}\n" + ".yap_guideline {background-color: #ffffff; padding: 0px; margin: 0;} " + "a:link,a:visited { color: #4B78A6; font-size: 11px; font-weight: bold; text-decoration: none; } " + "a:hover { text-decoration: underline;}" + "a:link {color: #7d7d7d; text-decoration:none;}\n" + "a:hover {color: #7d7d7d; text-decoration:none;}\n" + "a:visited {color: #7d7d7d; text-decoration:none;}\n" + "ul {padding: 0; margin: 0; font-size: 11px;} li {padding: 0; margin: 0; font-size: 11px;}\n" + "img {max-width:$widthText" + "px;height:auto}\n" + "</style> \n" + "</head> \n" + "<body><div class=\"tipDetail\">" + trophyGuideLineData?.tipContent + "</div></body> \n" + "</html>"
								}
								// Store the tips into DB
								trophyDao.updateTrophyGuide(trophyGuide, game.id)
							}
							setMessage("Guide downloaded successfully!")
						}
						// Reached on every response, so the loading state never stays on.
						stopLoading()
					}

					override fun onFailure(call: Call<List<TrophyGuideData>>, t: Throwable) {
						error("Error service call", t)
						setException(YaPSNappException(t))
						stopLoading()
					}
				})
		}
	}
}
