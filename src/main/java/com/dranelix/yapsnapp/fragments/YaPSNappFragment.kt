package com.dranelix.yapsnapp.fragments

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.activities.YaPSNappActivity
import com.dranelix.yapsnapp.exception.YaPSNappException
import timber.log.Timber

open class YaPSNappFragment : Fragment() {

    private var mDrawerToggle: ActionBarDrawerToggle? = null

    /**
     * The activity's drawer outlives this fragment's view: the toggle added to it for this view is
     * removed again in onDestroyView, so a view made again does not leave one more listener behind.
     */
    fun removeWithView(toggle: ActionBarDrawerToggle) {
        mDrawerToggle = toggle
    }

    override fun onDestroyView() {
        mDrawerToggle?.let { activity?.findViewById<DrawerLayout>(R.id.drawer_layout)?.removeDrawerListener(it) }
        mDrawerToggle = null
        super.onDestroyView()
    }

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
