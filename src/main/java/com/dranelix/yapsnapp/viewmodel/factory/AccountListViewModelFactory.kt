/*
 * Builds an AccountListViewModel for ViewModelProvider, passing the application this factory was
 * given.
 */
package com.dranelix.yapsnapp.viewmodel.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dranelix.yapsnapp.viewmodel.AccountListViewModel

/**
 * Builds a [AccountListViewModel] with its constructor arguments.
 */
class AccountListViewModelFactory(private val mApp: Application) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not read, so every call returns a new AccountListViewModel; the
        // suppression covers the unchecked cast to T.
        return AccountListViewModel(mApp) as T
    }
}
