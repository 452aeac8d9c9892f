/*
 * Downloads an RSS feed with Retrofit and publishes its items through the rssItems LiveData, using
 * the loading flag and exception reporting from GenericRepository. A single shared instance is
 * created lazily.
 */
package com.dranelix.yapsnapp.repository

import androidx.lifecycle.MutableLiveData

import com.dranelix.yapsnapp.api.RSSFeedService
import com.dranelix.yapsnapp.exception.YaPSNappException

import me.toptas.rssconverter.RssFeed
import me.toptas.rssconverter.RssItem

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class RSSFeedRepository : GenericRepository() {

	companion object {
		@Volatile
		private var sInstance: RSSFeedRepository? = null

		fun instance(): RSSFeedRepository {
			// The lock is PSNAccountRepository's companion object rather than this one.
			if (sInstance == null) synchronized(PSNAccountRepository) {
				if (sInstance == null) sInstance = RSSFeedRepository()
			}
			return sInstance!!
		}
	}

	/**
	 * Posted from the Retrofit callback, so postValue is used rather than setValue.
	 */
	val rssItems = MutableLiveData<List<RssItem>>()

	fun getRssFeed(pUrl: String) {

		// Returns before the loading flag is set, so no loading state is shown.
		if (!isConnected()) {
			setException(YaPSNappException.noNetworkException)
			return
		}

		isLoading().postValue(true)

		val retrofit = RSSFeedService.create()

		retrofit.getRssFeed(pUrl).enqueue(object : Callback<RssFeed> {
			override fun onResponse(call: Call<RssFeed>, response: Response<RssFeed>) {

				// A null body and a null item list both take the error branch, which posts an
				// empty list.
				if (response.body()?.items != null) {
					rssItems.postValue(response.body()?.items)
					isLoading().postValue(false)
				} else {
					rssItems.postValue(emptyList())
					setException(YaPSNappException("WOOPS", "Error while fetching blog data."))
					isLoading().postValue(false)
				}
			}

			override fun onFailure(call: Call<RssFeed>, t: Throwable) {
				Timber.e(t, "Error while fetching blog data")
				setException(YaPSNappException(t.message ?: "", "Error while fetching blog data."))
				isLoading().postValue(false)
			}
		})
	}
}
