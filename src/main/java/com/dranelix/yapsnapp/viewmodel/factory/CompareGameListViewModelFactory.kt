/*
 * Builds a CompareGameListViewModel for ViewModelProvider from the application and the two profile
 * ids held since construction.
 */
package com.dranelix.yapsnapp.viewmodel.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranelix.yapsnapp.viewmodel.CompareGameListViewModel

/**
 * Builds a [CompareGameListViewModel] with its constructor arguments.
 */
class CompareGameListViewModelFactory(private val mApp: Application, private val mMainProfileId: Long, private val mFriendProfileId: Long) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not read, so each call builds a new model with the same three arguments,
        // in constructor order: main profile, then friend.
        return CompareGameListViewModel(mApp, mMainProfileId, mFriendProfileId) as T
    }
}
