package com.dranelix.yapsnapp.viewmodel

import android.app.Application
import android.os.AsyncTask
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dranelix.yapsnapp.database.entities.PSNGame
import com.dranelix.yapsnapp.exception.YaPSNappException
import com.dranelix.yapsnapp.repository.PSNGameRepository
import com.dranelix.yapsnapp.repository.PSNTrophiesRepository

/**
 * ViewModel for the tips download screen: the game whose guide is searched, and the guide
 * download with its loading state, result message and errors.
 */
class TipsDownloadViewModel(mApp: Application, mGameId: Long) : AndroidViewModel(mApp) {

    /**
     * An own repository, so the loading flag and the result message of an earlier download do not
     * show again when the screen is reopened.
     */
    private var trophyRepository: PSNTrophiesRepository = PSNTrophiesRepository()
    private var gameRepository: PSNGameRepository = PSNGameRepository.instance()

    private val game: LiveData<PSNGame> = gameRepository.getLiveGameById(mGameId)

    fun getGame(): LiveData<PSNGame> = game

    fun isLoading(): MutableLiveData<Boolean> = trophyRepository.isLoading()

    fun getException(): MutableLiveData<YaPSNappException> = trophyRepository.getExceptionObserver()

    fun getMessage(): MutableLiveData<String> = trophyRepository.message

    /**
     * Downloads the guide of the page at [url] and stores its tips on the game's trophies. The
     * download is blocking for guide pages, so it runs off the main thread.
     */
    fun fetchGuideList(url: String?) {
        val g = game.value
        if (g == null || url.isNullOrEmpty()) {
            return
        }
        AsyncTask.execute {
            try {
                trophyRepository.fetchGuide(g, url)
            } catch (e: Exception) {
                trophyRepository.setException(YaPSNappException(e))
                trophyRepository.stopLoading()
            }
        }
    }
}
