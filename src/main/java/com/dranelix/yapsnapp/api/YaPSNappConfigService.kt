/*
 * Declares the Retrofit API that downloads the app's JSON configuration and builds its client. The
 * factory registers a custom String deserializer with Gson, adds 15-second connect, read and write
 * timeouts, and binds the service to a base URL, by default the server property.
 */
package com.dranelix.yapsnapp.api

import com.dranelix.yapsnapp.datatype.YaPSNappConfiguration
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import java.util.concurrent.TimeUnit

interface YaPSNappConfigService {

    @GET("/getConfig?FormatType=JSON")
    fun getConfiguration(): Call<YaPSNappConfiguration>

    companion object Factory {
        /** The one fixed host the app starts from; the system property "yapsnapp.server" replaces it. */
        val server: String
            get() = System.getProperty("yapsnapp.server", "https://config.app.example")

        // The server getter reads the system property on every call, so a value set before create
        // is picked up.
        fun create(): YaPSNappConfigService {
            return create(server)
        }

        fun create(baseUrl: String): YaPSNappConfigService {
            // Every String value Gson reads in the configuration passes through
            // YaPSNappService.deserializer.
            val gson = GsonBuilder()
                .registerTypeAdapter(object : TypeToken<String>() {}.type, YaPSNappService.deserializer)
                .create()

            val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build()
            val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .build()
            return retrofit.create(YaPSNappConfigService::class.java)
        }
    }
}
