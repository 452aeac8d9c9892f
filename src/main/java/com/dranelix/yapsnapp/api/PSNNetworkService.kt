/*
 * Defines the Retrofit API for the OAuth token endpoint and builds its client. Each call sends the
 * caller's header and form-field maps as a URL-encoded POST and returns an unstarted Call whose
 * JSON body Gson maps to PSNRefreshTokenResult. The factory joins Gson, an OkHttp client and a
 * base URL together, and the no-argument overload only fixes the default host.
 */
package com.dranelix.yapsnapp.api

import com.dranelix.yapsnapp.datatype.response.PSNRefreshTokenResult
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import java.util.concurrent.TimeUnit

/**
 * All three calls post to the same token endpoint, so only the caller's form fields tell them
 * apart. Retrofit URL-encodes the form values.
 */
interface PSNNetworkService {

    @FormUrlEncoded
    @POST("/api/authz/v3/oauth/token")
    fun getTokenFromCookie(
        @HeaderMap headers: Map<String, String>,
        @FieldMap params: Map<String, String>
    ): Call<PSNRefreshTokenResult>

    @FormUrlEncoded
    @POST("/api/authz/v3/oauth/token")
    fun getTokenFromAuthCode(
        @HeaderMap headers: Map<String, String>,
        @FieldMap params: Map<String, String>
    ): Call<PSNRefreshTokenResult>

    @FormUrlEncoded
    @POST("/api/authz/v3/oauth/token")
    fun refreshToken(
        @HeaderMap headers: Map<String, String>,
        @FieldMap params: Map<String, String>
    ): Call<PSNRefreshTokenResult>

    companion object {
        fun create(): PSNNetworkService {
            return create("https://auth.api.sonyentertainmentnetwork.com/2.0/oauth/")
        }

        // Every call builds a new Gson, OkHttp client and Retrofit, so callers should keep the
        // returned service rather than create one per request; Retrofit's baseUrl throws unless
        // the URL ends in a slash.
        fun create(baseUrl: String): PSNNetworkService {
            val gson = GsonBuilder()
                .create()

            // A server slower than 15 seconds at any stage fails the Call with a timeout.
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
            return retrofit.create(PSNNetworkService::class.java)
        }

        fun getAuthCodeParameters() {
        }
    }
}
