package com.dranelix.yapsnapp.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.dranelix.yapsnapp.database.entities.PSNGame
import com.dranelix.yapsnapp.database.entities.PSNTrophy
import com.dranelix.yapsnapp.repository.PSNGameRepository
import com.dranelix.yapsnapp.repository.PSNTrophiesRepository

/**
 * ViewModel for the trophy details: the trophy and the game it belongs to.
 */
class TrophyDetailsViewModel(mApp: Application, mTrophyId: Long) : AndroidViewModel(mApp) {

    private var trophyRepository: PSNTrophiesRepository = PSNTrophiesRepository.instance()
    private var gameRepository: PSNGameRepository = PSNGameRepository.instance()

    /**
     * Both follow the database, so a downloaded guide shows up on the trophy without reloading.
     */
    val trophy: LiveData<PSNTrophy> = trophyRepository.getTrophy(mTrophyId)
    val game: LiveData<PSNGame> = gameRepository.getGameByTrophyId(mTrophyId)
}
