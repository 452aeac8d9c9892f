package com.dranelix.yapsnapp.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import com.dranelix.yapsnapp.exception.YaPSNappException

/**
 * Base ViewModel: subclasses feed their repositories' errors into [exception], which the screen
 * observes.
 */
open class YaPSNappViewModel(mApp: Application) : AndroidViewModel(mApp) {

    val exception = MediatorLiveData<YaPSNappException>()
}
