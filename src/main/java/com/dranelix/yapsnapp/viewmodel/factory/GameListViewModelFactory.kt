/*
 * Builds a GameListViewModel for ViewModelProvider from the application and the profile id held
 * since construction.
 */
package com.dranelix.yapsnapp.viewmodel.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranelix.yapsnapp.viewmodel.GameListViewModel

/**
 * Builds a [GameListViewModel] with its constructor arguments.
 */
class GameListViewModelFactory(private val mApp: Application, private val mMainProfileId: Long) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Every call returns a new GameListViewModel for the same profile id, whatever modelClass
        // asks for.
        return GameListViewModel(mApp, mMainProfileId) as T
    }
}
