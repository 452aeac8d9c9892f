/*
 * Runs a sign-in page inside a WebView and exchanges the authorization code it redirects to for an
 * OAuth token, which is handed back to the calling activity. onCreate clears the WebView's stored
 * state and all cookies, then loads the configured sign-in URL with the device id put in for "%@".
 * While requests load, the WebView client runs JavaScript that sends the form's e-mail field back
 * through the AndroidInterface bridge, and it copies the SSO cookie value into mNpSsoCookie. A
 * redirect to the app scheme passes its code and cid parameters to getOAuthToken, which runs the
 * token request on a background task and finishes with RESULT_OK and the token under
 * "oauth_token". An error-106 redirect finishes with RESULT_CANCELED.
 */
package com.dranelix.yapsnapp.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.api.PSNNetworkService
import com.dranelix.yapsnapp.api.YaPSNappService
import com.dranelix.yapsnapp.datatype.AsyncTaskResultBean
import com.dranelix.yapsnapp.datatype.OAuthToken
import com.dranelix.yapsnapp.datatype.YaPSNappOAuthConfig
import com.dranelix.yapsnapp.exception.PSNException
import com.dranelix.yapsnapp.utils.ThemeUtils

import okhttp3.Credentials
import java.io.IOException

import timber.log.Timber

class PSNLoginActivity : YaPSNappActivity() {

    /**
     * Set at most once, by GetUsernameInterface.getUsername, and put into the token; it stays
     * empty if no form value ever contained "@".
     */
    var mUsername: String = ""
    /**
     * Read again from the cookie store on each request while it is empty or "-". It is sent as the
     * Cookie header of the token request and stored in the token.
     */
    var mNpSsoCookie: String = ""
    /**
     * Class name of the e-mail field, taken from the configuration; the !! in onCreate throws if
     * the OAuth config or this name is missing.
     */
    var mClassName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeUtils.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_psnlogin)

        mClassName = YaPSNappApplication.config.configuration.oauthConfig?.htmlTextfieldClassName!!

        // getEmailValue works only through javascript: URLs that call window.AndroidInterface, so
        // JavaScript and the bridge are set up before the first page loads.
        findViewById<WebView>(R.id.psnLoginActivityWebView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.psnLoginActivityWebView).addJavascriptInterface(GetUsernameInterface(), "AndroidInterface")
        findViewById<WebView>(R.id.psnLoginActivityWebView).webViewClient = YaPSNappWebViewClient()
        findViewById<WebView>(R.id.psnLoginActivityWebView).webChromeClient = YaPSNappWebChromeClient()

        // Clearing cache, history, form data, SSL choices and all cookies makes each login start
        // empty, so a cookie from an earlier session cannot be captured into mNpSsoCookie.
        findViewById<WebView>(R.id.psnLoginActivityWebView).clearCache(true)
        findViewById<WebView>(R.id.psnLoginActivityWebView).clearHistory()
        findViewById<WebView>(R.id.psnLoginActivityWebView).clearFormData()
        findViewById<WebView>(R.id.psnLoginActivityWebView).clearSslPreferences()
        CookieManager.getInstance().removeAllCookies(null)

        val url = YaPSNappApplication.config.configuration.oauthConfig!!.urlFor2StepsAuthent!!.replace("%@", YaPSNappService.duid)
        findViewById<WebView>(R.id.psnLoginActivityWebView).loadUrl(url)
    }

    /**
     * The first loadUrl defines a page function that returns the value of the first element with
     * the given class, or '' if the lookup throws. The second calls that function and passes its
     * result to the Kotlin bridge, so the two calls must run in this order.
     */
    private fun getEmailValue(view: WebView, pClassName: String){
        val jsCode = " try { return document.getElementsByClassName(\"$pClassName\")[0].value; }" + " catch (e) {return '';}"
        view.loadUrl(
                "javascript:" +
                        "function getEmailValueInJS() {" +
                        jsCode +
                        "}"
        )
        view.loadUrl( "javascript:window.AndroidInterface.getUsername(getEmailValueInJS())")
    }

    /**
     * result starts as a success with empty fields; the background lambda sets data or marks
     * failure through setFromException. The second lambda runs on the main thread afterwards, so
     * it can call setResult and finish. On failure it does nothing more, and the WebView stays
     * open.
     */
    private fun getOAuthToken(username: String, authCode: String, correlationId: String){
        val result: AsyncTaskResultBean = AsyncTaskResultBean(true, "", "", "")

        DoAsync({
                    Timber.d("Retrieving token for $username with correlation id $correlationId")
                    @Suppress("TooGenericExceptionCaught")
                    try {
                        result.data = getOAuthTokenFromAuthCode(authCode, username, correlationId)
                    } catch (e: PSNException) {
                        Timber.e(e, e.errDetails)
                        result.setFromException(e)
                    } catch (e: IOException) {
                        Timber.e(e)
                        result.setFromException(PSNException(PSNException.ERROR_MALFORMED_OAUTH_TOKEN, e.message ?: ""))
                    }
                },
                {
                    if (result.result!!){
                        val intent = Intent()
                        intent.putExtra("oauth_token", result.data as OAuthToken)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })
    }

    /**
     * Posts a form with fixed fields plus the code, with headers carrying the SSO cookie, the
     * correlation id and Basic client credentials. execute() blocks, so this must run off the main
     * thread, as it does inside DoAsync.
     */
    @Throws(PSNException::class)
    fun getOAuthTokenFromAuthCode(pAuthCode: String, pUsername: String, correlationId: String): OAuthToken {
        val oauthConfig: YaPSNappOAuthConfig = YaPSNappApplication.config.configuration.oauthConfig!!

        val baseURL = YaPSNappApplication.config.configuration.oauthConfig!!.urlToken!!.substringBeforeLast("/") + "/"
        val networkService = PSNNetworkService.create(baseURL)

        val postValues: MutableMap<String, String> = mutableMapOf()
        postValues["smcid"] = "psapp:settings-entrance"
        postValues["access_type"] = "offline"
        postValues["service_logo"] = "ps"
        postValues["ui"] = "pr"
        postValues["elements_visibility"] = "no_aclink"
        postValues["redirect_uri"] = YaPSNappApplication.config.configuration.oauthConfig!!.urlPlaysationAppURLScheme!!
        postValues["support_scheme"] = "sneiprls"
        postValues["grant_type"] = "authorization_code"
        postValues["darkmode"] = "true"
        postValues["device_profile"] = "mobile"
        postValues["device_base_font_size"] = "10"
        postValues["app_context"] = "inapp_ios"
        postValues["extraQueryParams"] = "{PlatformPrivacyWs1 = minimal;}"
        postValues["token_format"] = "jwt"
        postValues["code"] = pAuthCode // auth code

        val headerValues: MutableMap<String, String> = mutableMapOf()
        headerValues["User-Agent"] = oauthConfig.userAgentCF ?: ""
        headerValues["Content-Type"] = "application/x-www-form-urlencoded"
        // Gives "<cookie name>=<value>"; if no cookie was captured, the value part is empty.
        headerValues["Cookie"] = "${oauthConfig.npSsoCookieName}=$mNpSsoCookie"
        headerValues["Accept-Language"] = "fr-fr"
        headerValues["X-Psn-Correlation-Id"] = correlationId
        // A missing client id or secret becomes an empty string in the Basic header rather than an
        // error.
        headerValues["Authorization"] = Credentials.basic(oauthConfig.clientID ?: "", oauthConfig.clientSecret ?: "")

        val call = networkService.getTokenFromAuthCode(headerValues, postValues)
        val response = call.execute()
        // A non-2xx status or a missing body throws with the HTTP status message, which
        // getOAuthToken records as a failure.
        if (response.isSuccessful && response.body() != null){
            val tokenResult = response.body()!!
            return tokenResult.toOAuthToken(mUsername, mNpSsoCookie)
        }
        else throw PSNException(PSNException.ERROR_MALFORMED_OAUTH_TOKEN, response.message())
    }

    /**
     * Registered in onCreate under the name AndroidInterface, so page scripts reach it as
     * window.AndroidInterface.
     */
    inner class GetUsernameInterface {
        // Keeps the first e-mail-like value read from the login form
        @JavascriptInterface
        fun getUsername(pUsername: String){
            // For example, the calls "", "abc", "a@b" and "c@d" leave mUsername as "a@b".
            if ( mUsername.isEmpty() ) {
                if ( pUsername.isNotEmpty() && pUsername.contains("@") ) {
                    mUsername = pUsername
                }
            }
        }
    }

    inner class YaPSNappWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, progress: Int) {
            // The WebView reports progress from 0 to 100, which is used directly as the bar's
            // value.
            findViewById<ProgressBar>(R.id.psnLoginActivityProgressBar).progress = progress
        }
    }

    inner class YaPSNappWebViewClient : WebViewClient() {
        /**
         * Called off the main thread for every resource request, so view.post moves the JavaScript
         * calls onto the UI thread where the WebView may be used. Returning super leaves the
         * request itself unchanged.
         */
        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {

            // Tries every known login form field to read the e-mail
            view.post { getEmailValue(view, mClassName) }
            // Each posted call reports on its own, and getUsername keeps only the first non-empty
            // value that contains "@".
            view.post { getEmailValue(view, "hokkai-text-input") }
            view.post { getEmailValue(view, "ember-text-field") }

            // "-" is treated like empty, so the cookie capture is tried again.
            if ( mNpSsoCookie.isEmpty() || mNpSsoCookie == "-") {
                mNpSsoCookie = getNpSsoCookieValue(CookieManager.getInstance().getCookie(request.url.toString()))
            }

            return super.shouldInterceptRequest(view, request)
        }

        /**
         * Returns "" when there are no cookies or "<name>=" is absent. Otherwise it splits on ";"
         * and returns the text after the first "=" in the first piece containing the name, e.g.
         * "a=1; <name>=xyz" gives "xyz".
         */
        private fun getNpSsoCookieValue(cookies: String?): String {
            if (cookies == null) return ""

            val oauthConfig = YaPSNappApplication.config.configuration.oauthConfig
            if (! cookies.contains("${oauthConfig?.npSsoCookieName}=")) return ""

            val npSsoCookieValue = cookies.split(";").find { it.contains(YaPSNappApplication.config.configuration.oauthConfig?.npSsoCookieName ?: "npsso") }?.substringAfter("=")

            return npSsoCookieValue ?: ""
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            Timber.d("URL: ${request?.url}")
            // Only this exact URL cancels the login; nothing else cancels.
            if ("sneiprls://error?code=106" == request?.url.toString()) {
                setResult(Activity.RESULT_CANCELED, Intent())
                finish()
            } else {
                // Prefix checks ignore case. A missing code or cid query parameter becomes "".
                if (request?.url.toString().startsWith(YaPSNappApplication.config.configuration.oauthConfig?.urlPlaysationAppURLSchemeAuthCode!!, true)
                        || request?.url.toString().startsWith("com.playstation.PlayStationApp://redirect/?code=", true)) {
                    val authCode: String = Uri.parse(request?.url.toString()).getQueryParameter("code") ?: ""
                    val correlationID: String = Uri.parse(request?.url.toString()).getQueryParameter("cid") ?: ""
                    Timber.d("Auth code received")
                    Timber.d("Correlation Id: $correlationID")
                    getOAuthToken(mUsername, authCode, correlationID)
                } else return false
            }
            // Returning true stops the WebView from loading the custom-scheme redirect itself;
            // other URLs return false and load normally.
            return true
        }

        /**
         * String-based overload with the same logic, for platform versions that call it instead of
         * the request-based one.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            Timber.d("URL: $url")
            if ("sneiprls://error?code=106" == url) {
                setResult(Activity.RESULT_CANCELED, Intent())
                finish()
            } else {
                if (url.startsWith(YaPSNappApplication.config.configuration.oauthConfig?.urlPlaysationAppURLSchemeAuthCode!!, true)
                        || url.startsWith("com.playstation.PlayStationApp://redirect/?code=", true)) {
                    val authCode: String = Uri.parse(url).getQueryParameter("code") ?: ""
                    val correlationID: String = Uri.parse(url).getQueryParameter("cid") ?: ""
                    Timber.d("Auth code received")
                    Timber.d("Correlation Id: $correlationID")
                    getOAuthToken(mUsername, authCode, correlationID)
                } else return false
            }
            return true
        }

        /**
         * The progress bar is shown when a page starts and hidden in onPageFinished.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            findViewById<ProgressBar>(R.id.psnLoginActivityProgressBar).visibility = View.VISIBLE
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            findViewById<ProgressBar>(R.id.psnLoginActivityProgressBar).visibility = View.GONE
            super.onPageFinished(view, url)
        }
    }

    /**
     * Starts itself from init, so constructing a DoAsync runs it. handler runs in the background
     * and onPostExecute runs later on the main thread. The result passes only through variables
     * the lambdas capture, because doInBackground returns null.
     */
    class DoAsync(val handler: () -> Unit, val onPostExecute: () -> Unit) : AsyncTask<Void, Void, AsyncTaskResultBean>() {
        init {
            execute()
        }

        override fun doInBackground(vararg params: Void?): AsyncTaskResultBean? {
            handler()
            return null
        }

        override fun onPostExecute(result: AsyncTaskResultBean?) {
            onPostExecute.invoke()
            super.onPostExecute(result)
        }
    }
}
