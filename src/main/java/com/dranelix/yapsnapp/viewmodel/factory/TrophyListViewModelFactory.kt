/*
 * Builds a TrophyListViewModel for ViewModelProvider from the application and the game id held
 * since construction.
 */
package com.dranelix.yapsnapp.viewmodel.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranelix.yapsnapp.viewmodel.TrophyListViewModel

/**
 * Builds a [TrophyListViewModel] with its constructor arguments.
 */
class TrophyListViewModelFactory(private val mApp: Application, private val mGameId: Long) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Every call builds a new TrophyListViewModel for the same game id, whatever modelClass
        // asks for.
        return TrophyListViewModel(mApp, mGameId) as T
    }
}
