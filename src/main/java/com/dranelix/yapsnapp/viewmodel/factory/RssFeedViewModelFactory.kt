/*
 * Builds an RssFeedViewModel for ViewModelProvider, passing the application this factory was
 * given.
 */
package com.dranelix.yapsnapp.viewmodel.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranelix.yapsnapp.viewmodel.RssFeedViewModel

/**
 * Builds a [RssFeedViewModel] with its constructor arguments.
 */
class RssFeedViewModelFactory(private val mApp: Application) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not read, so each call returns a new RssFeedViewModel, cast unchecked to
        // T.
        return RssFeedViewModel(mApp) as T
    }
}
