/*
 * Exposes the feed repository's item list, loading flag and error LiveData, and starts a feed load
 * on request. The load uses the blog language saved in Prefs, or the `blog_eu` string resource
 * when none is saved.
 */
package com.dranelix.yapsnapp.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.exception.YaPSNappException
import com.dranelix.yapsnapp.repository.RSSFeedRepository
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.pixplicity.easyprefs.library.Prefs
import me.toptas.rssconverter.RssItem

class RssFeedViewModel(mApp: Application) : AndroidViewModel(mApp) {

    private var rssFeedRepository = RSSFeedRepository.instance()
    /**
     * These fields hold the repository's own LiveData objects, so anything the repository posts
     * reaches this ViewModel's observers directly.
     */
    val rssItems : MutableLiveData<List<RssItem>> = rssFeedRepository.rssItems
    val isLoading : MutableLiveData<Boolean> = rssFeedRepository.isLoading()
    val exception : MutableLiveData<YaPSNappException> = rssFeedRepository.getExceptionObserver()

    fun loadRssFeed() {
        rssFeedRepository.getRssFeed(
            Prefs.getString(
                PreferencesKey.preference_blog_language,
                YaPSNappApplication.instance.getString(R.string.blog_eu)
            )
        )
    }
}
