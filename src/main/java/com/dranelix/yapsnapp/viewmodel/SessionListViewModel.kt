/*
 * Gives a screen the session list and the game record for one game id. Both are LiveData taken
 * from their repositories once, in `init`.
 */
package com.dranelix.yapsnapp.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.dranelix.yapsnapp.database.entities.PSNGame
import com.dranelix.yapsnapp.database.entities.PSNSession
import com.dranelix.yapsnapp.repository.PSNGameRepository
import com.dranelix.yapsnapp.repository.PSNSessionRepository

class SessionListViewModel(mApp: Application, mGameId: Long) : AndroidViewModel(mApp) {

    /**
     * A fresh repository is built here, while the game repository comes from `instance()`.
     */
    private var sessionRepository = PSNSessionRepository()
    private var gameRepository = PSNGameRepository.instance()

    lateinit var sessionList : LiveData<List<PSNSession>>
    lateinit var game : LiveData<PSNGame>

    init {
        sessionList = sessionRepository.getSessionListByGameId(mGameId)
        game = gameRepository.getLiveGameById(mGameId)
    }
}
