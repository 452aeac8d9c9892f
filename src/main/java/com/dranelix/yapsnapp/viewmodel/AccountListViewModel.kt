package com.dranelix.yapsnapp.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.dranelix.yapsnapp.database.entities.PSNAccount
import com.dranelix.yapsnapp.database.entities.PSNAccountWithProfiles
import com.dranelix.yapsnapp.repository.PSNAccountRepository

class AccountListViewModel(mApp: Application) : AndroidViewModel(mApp) {
    private val psnAccountRepository = PSNAccountRepository.instance()
    var psnAccountList: LiveData<List<PSNAccountWithProfiles>> =
        psnAccountRepository.getPSNAccountListWithMainProfile()

    /**
     * The account goes through setAccount with false before setLastAccount records it; both calls
     * use the shared repository instance.
     */
    fun setLastAccount(psnAccount: PSNAccount) {
        psnAccountRepository.setAccount(psnAccount, false)
        psnAccountRepository.setLastAccount(psnAccount)
    }
}
