package com.dranelix.yapsnapp.fragments

import androidx.fragment.app.Fragment
import com.dranelix.yapsnapp.activities.YaPSNappActivity
import com.dranelix.yapsnapp.exception.YaPSNappException
import timber.log.Timber

open class YaPSNappFragment : Fragment() {

    /**
     * The host must be a YaPSNappActivity; the cast throws for any other host or when detached.
     */
    fun handleException(e: YaPSNappException) {
        (activity as YaPSNappActivity).handleException(e)
    }

    fun debug(msg: String) {
        Timber.d(msg)
    }
    fun error(msg: String, t: Throwable) {
        Timber.e(t, msg)
    }
}
