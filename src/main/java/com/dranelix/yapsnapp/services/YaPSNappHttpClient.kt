/*
 * Runs HTTP requests synchronously through one OkHttpClient and logs how long each took, tagged
 * with mService. Both call overloads end in the two-argument one, which may first add a User-Agent
 * header taken from the app's OAuth configuration.
 */
package com.dranelix.yapsnapp.services

import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.datatype.YaPSNappOAuthConfig

import java.io.IOException

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import timber.log.Timber

class YaPSNappHttpClient internal constructor(internal var mService: String) {

    var mClient: OkHttpClient

    init {
        mClient = OkHttpClient()
    }

    @Throws(IOException::class)
    fun call(req: Request): Response {
        return call(req, true)
    }

    @Throws(IOException::class)
    fun call(req: Request, setUserAgent: Boolean): Response {
        val builder: Request.Builder = req.newBuilder()
        // The configuration is read and unwrapped with !! on every call, even when setUserAgent is
        // false, so a missing oauthConfig or userAgentCF throws NullPointerException.
        val oauthConfig: YaPSNappOAuthConfig =
            YaPSNappApplication.config.configuration.oauthConfig!!
        val userAgentCF: String = oauthConfig.userAgentCF!!
        if (setUserAgent) {
            // addHeader appends rather than replaces, so a request that already carries a
            // User-Agent goes out with both values.
            builder.addHeader(
                "User-Agent",
                userAgentCF
            )
        }
        val start: Long = System.currentTimeMillis()
        // execute blocks the calling thread, and the caller owns the returned Response and must
        // close it.
        val response: Response = mClient.newCall(builder.build()).execute()
        val elapsedTime: Long = System.currentTimeMillis() - start
        Timber.d("Executed " + mService + " in " + elapsedTime + " ms.")
        return response
    }

}
