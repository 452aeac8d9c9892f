/*
 * Builds a CompareTrophyListViewModel for ViewModelProvider from the application and the two game
 * ids it holds.
 */
package com.dranelix.yapsnapp.viewmodel.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranelix.yapsnapp.viewmodel.CompareTrophyListViewModel

/**
 * Builds a [CompareTrophyListViewModel] with its constructor arguments.
 */
class CompareTrophyListViewModelFactory(private val mApp: Application, private val mFriendGameId: Long, private val mMainProfileGameId: Long) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The arguments go friend game id first, then main profile game id, in the order the
        // constructor takes them; modelClass is not read.
        return CompareTrophyListViewModel(mApp, mFriendGameId, mMainProfileGameId) as T
    }
}
