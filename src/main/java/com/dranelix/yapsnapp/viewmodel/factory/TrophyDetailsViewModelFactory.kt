/*
 * Builds a TrophyDetailsViewModel for ViewModelProvider from the application and the trophy id
 * held since construction.
 */
package com.dranelix.yapsnapp.viewmodel.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranelix.yapsnapp.viewmodel.TrophyDetailsViewModel

/**
 * Builds a [TrophyDetailsViewModel] with its constructor arguments.
 */
class TrophyDetailsViewModelFactory(private val mApp: Application, private val mTrophyId: Long) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Every call builds a new model for the same trophy id, whatever modelClass asks for; the
        // suppression covers the cast to T.
        return TrophyDetailsViewModel(mApp, mTrophyId) as T
    }
}
