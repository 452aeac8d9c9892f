/*
 * Builds a MainActivityViewModel for ViewModelProvider, passing the application this factory was
 * given.
 */
package com.dranelix.yapsnapp.viewmodel.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranelix.yapsnapp.viewmodel.MainActivityViewModel

/**
 * Builds a [MainActivityViewModel] with its constructor arguments.
 */
class MainActivityViewModelFactory(private val mApp: Application) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not read, so each call returns a new MainActivityViewModel; the
        // suppression covers the unchecked cast.
        return MainActivityViewModel(mApp) as T
    }
}
