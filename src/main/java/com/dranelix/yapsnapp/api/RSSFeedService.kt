/*
 * Declares a Retrofit API that fetches an RSS document from a full URL and parses it into RssFeed;
 * the base URL defaults to the configuration server.
 */
package com.dranelix.yapsnapp.api

import me.toptas.rssconverter.RssConverterFactory
import me.toptas.rssconverter.RssFeed
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url

interface RSSFeedService {

    @GET
    fun getRssFeed(@Url url: String): Call<RssFeed>

    companion object {
        fun create(): RSSFeedService {
            return create(YaPSNappConfigService.server)
        }

        fun create(baseUrl: String): RSSFeedService {
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(RssConverterFactory.create())
                .build()
                .create(RSSFeedService::class.java)
        }
    }
}
