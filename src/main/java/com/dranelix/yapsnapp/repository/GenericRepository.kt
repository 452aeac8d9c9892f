/*
 * Serves as a base for repositories, sharing LiveData for loading state, errors and messages, a
 * single-thread executor, and checks run before remote calls. hasMoreRequests and insertRequest
 * limit the free version to a configured number of requests within a rolling 24-hour window, using
 * rows kept by requestDao. checkToken refreshes an expired OAuth token with the refresh-token
 * grant and, for some error codes, falls back to getNewTokenFromNpSso, which trades the stored
 * npsso cookie for a token. Both token calls block the calling thread and report failures only by
 * posting to the exception LiveData while returning the token they were given.
 */
package com.dranelix.yapsnapp.repository

import androidx.lifecycle.MutableLiveData
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.api.PSNNetworkService
import com.dranelix.yapsnapp.api.YaPSNappService
import com.dranelix.yapsnapp.database.dao.RequestDao
import com.dranelix.yapsnapp.database.entities.Request
import com.dranelix.yapsnapp.datatype.OAuthToken
import com.dranelix.yapsnapp.datatype.response.PSNRefreshTokenErrorResult
import com.dranelix.yapsnapp.datatype.response.PSNRefreshTokenResult
import com.dranelix.yapsnapp.exception.PSNException
import com.dranelix.yapsnapp.exception.YaPSNappException
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.Credentials
import retrofit2.Response
import timber.log.Timber
import java.io.IOException
import java.util.Calendar
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

open class GenericRepository  {
    /**
     * A single worker thread, so tasks submitted by subclasses run one at a time in submission
     * order.
     */
    val executorService: ExecutorService = Executors.newSingleThreadExecutor()
    private val exception: MutableLiveData<YaPSNappException> = MutableLiveData()
    private val loading: MutableLiveData<Boolean> = MutableLiveData()
    val message: MutableLiveData<String> = MutableLiveData()

    var requestDao: RequestDao = YaPSNappApplication.db.requestDao()

    /**
     * Uses setValue, which LiveData allows only on the main thread, so the repository must be
     * created there; the other setters use postValue and can run on any thread.
     */
    init {
        loading.value = false
        message.value =""
    }

    fun isLoading(): MutableLiveData<Boolean> = loading

    fun getExceptionObserver(): MutableLiveData<YaPSNappException> {
        return exception
    }

    /**
     * Moves the current time back 24 hours and returns it in epoch milliseconds, so a call at
     * 10:00 gives 10:00 of the previous day.
     */
    private fun last24h(): Long {
        val uneHeureAuparavant: Calendar = Calendar.getInstance()
        uneHeureAuparavant.add(Calendar.HOUR, -24)
        return uneHeureAuparavant.getTimeInMillis()
    }

    /**
     * Posts noNetworkException itself when offline, so callers only need to stop on false.
     */
    fun isConnected(): Boolean {
        // Test network connectivity
        if( YaPSNappApplication.instance.hasNetworkConnection() ) {
            return true
        }
        Timber.d("Phone is not connected to network.")
        exception.postValue(YaPSNappException.noNetworkException)
        return false
    }

    fun hasMoreRequests():Boolean{
        if(YaPSNappApplication.instance.isPaidVersion()){
            return true
        }
        // Rows older than the window are purged before counting, so the count covers only the last
        // 24 hours.
        requestDao.deleteOldRequests(last24h())
        val nbRequests = requestDao.getNbRequestsDoneSince(last24h())
        // Falls back to 20 when services or maxRequests is null; with 20 rows in the window and a
        // limit of 20, the check 20 >= 20 blocks the call.
        val maxRequest = YaPSNappApplication.config.configuration.services?.maxRequests ?: 20
        if(nbRequests >= maxRequest){
            exception.postValue(YaPSNappException("MAX_REQUEST_EXCEEDED","Oops, max request exceeded!"))
            stopLoading()
            return false
        }
        return true
    }

    fun insertRequest(requestType:String){
        if(YaPSNappApplication.instance.isPaidVersion()){
            return
        }
        // Only free-version calls are recorded, and these rows are what hasMoreRequests counts.
        requestDao.insert(Request(0L, requestType, "OK", Date()))
    }

    fun checkToken(pToken: OAuthToken): OAuthToken {
        if(!isConnected()){
            // When offline, a newly built OAuthToken is returned instead of pToken; isConnected
            // has already posted the error.
            return OAuthToken()
        }

        var ret = pToken

        // token should be active before sending request
        if ( Date().after(pToken.tokenExpirationDate)) {

            // A refresh happens only once the expiration date has passed; otherwise pToken comes
            // back unchanged.
            Timber.d("Expired, fetching from PSN ...")

            // The base URL is urlToken cut after its last slash, so a/b/token becomes a/b/,
            // because Retrofit base URLs must end with a slash.
            val client = PSNNetworkService.create(YaPSNappApplication.config.configuration.oauthConfig!!.urlToken!!.substringBeforeLast("/")+"/")
            val duid = YaPSNappService.duid
            Timber.d("DUID for PSApp:$duid")
            // Build request's form body
            val formBody: MutableMap<String, String> = mutableMapOf()
            formBody["grant_type"] = "refresh_token"
            formBody["token_format"] = "jwt"
            formBody["refresh_token"] = pToken.refreshToken
            formBody["scope"] = YaPSNappApplication.config.configuration.oauthConfig!!.scopeValue!!
            formBody["duid"] = duid
            val headers: MutableMap<String, String> = mutableMapOf()
            headers["Authorization"]= Credentials.basic(YaPSNappApplication.config.configuration.oauthConfig!!.clientID!!, YaPSNappApplication.config.configuration.oauthConfig!!.clientSecret!!)
            headers["User-Agent"] = YaPSNappApplication.config.configuration.oauthConfig!!.userAgentCF!!
            headers["Content-Type"] = "application/x-www-form-urlencoded"
            // A synchronous call that blocks until the server answers, so checkToken has to run
            // off the main thread, for example on executorService.
            val response: Response<PSNRefreshTokenResult> = client.refreshToken(headers, formBody).execute()
            Timber.d("Response code is ${response.code()}")
            if(!response.isSuccessful){
                val gson = Gson()
                val type = object : TypeToken<PSNRefreshTokenErrorResult>() {}.type
                try {
                    val errorBodyText: String? = response.errorBody()?.string()
                    val errorResponse: PSNRefreshTokenErrorResult? = gson.fromJson<PSNRefreshTokenErrorResult>(errorBodyText, type)
                    // Only codes 4159 and 20 retry with the npsso cookie. Every other case,
                    // including a null errorResponse, posts an exception and leaves ret as the
                    // expired pToken.
                    when(errorResponse?.errorCode){
                        103 -> setException(PSNException(PSNException.ERROR_SIGNIN_NEW_TERMS, ""))
                        100 -> setException(PSNException(PSNException.ERROR_REFRESH_OAUTH_TOKEN, "Failed to refresh Token. Password has been updated."))
                        4159 -> ret = getNewTokenFromNpSso(pToken)
                        20 -> ret = getNewTokenFromNpSso(pToken)
                        else -> setException(PSNException(PSNException.ERROR_REFRESH_OAUTH_TOKEN, "Failed to refresh Token. [Server JSON response is :" + errorBodyText + "]"))
                    }
                }catch( e : Exception){
                    // Also catches an IOException thrown by getNewTokenFromNpSso inside the try
                    // and reports it as ERROR_UNKNOWN.
                    setException(PSNException(PSNException.ERROR_UNKNOWN, e.message.toString()))
                }
            }else{
                // The new token keeps the login and npsso cookie of pToken.
                val result = response.body() as PSNRefreshTokenResult?
                ret = result?.toOAuthToken(pToken.login,pToken.npssoCookie)!!
            }
        }else{
            Timber.d("Not expired, returning $pToken")
        }
        return ret
    }

    @Throws(IOException::class)
    private fun getNewTokenFromNpSso(token: OAuthToken): OAuthToken {
        var ret = token
        Timber.d("Getting new token from npsso $token")

        val oauthConfig = YaPSNappApplication.config.configuration.oauthConfig!!
        val duid = YaPSNappService.duid

        val client = PSNNetworkService.create(YaPSNappApplication.config.configuration.oauthConfig!!.urlToken!!.substringBeforeLast("/")+"/")
        val formBody: MutableMap<String, String> = mutableMapOf()
        formBody["grant_type"] = "sso_cookie"
        // Missing config values are sent as empty strings here, whereas checkToken uses !! on the
        // same fields.
        formBody["scope"] = oauthConfig.scopeValue ?: ""
        formBody["client_id"] = oauthConfig.clientID ?: ""
        formBody["client_secret"] = oauthConfig.clientSecret ?: ""
        val headers: MutableMap<String, String> = mutableMapOf()
        headers["User-Agent"] = oauthConfig.browserUserAgent ?: ""
        headers["Content-Type"] = "application/x-www-form-urlencoded"
        // The token's npsso cookie authenticates this request in place of a refresh token.
        headers["Cookie"] = oauthConfig.npSsoCookieName + "=" + token.npssoCookie
        headers["duid"] = duid
        val response = client.getTokenFromCookie(headers, formBody).execute()
        if (response.isSuccessful && response.body() != null) {
            val result = response.body() as PSNRefreshTokenResult?
            ret = result?.toOAuthToken(token.login, token.npssoCookie)!!
        }else{
            // On failure the input token is returned unchanged, and the error body is included in
            // the posted exception.
            setException(PSNException(PSNException.ERROR_REFRESH_OAUTH_TOKEN, "Failed to refresh Token. [Server JSON response is :"+ response.errorBody()?.string() + "]"))
        }
        return ret
    }


    fun startLoading() {
        loading.postValue(true)
    }

    fun stopLoading() {
        loading.postValue(false)
    }

    /**
     * Logs and posts in one step; postValue keeps only the latest value if several are posted
     * before the main thread dispatches them.
     */
    fun setException(exc: YaPSNappException) {
        Timber.e(exc,exc.errDetails)
        exception.postValue(exc)
    }

    fun setMessage(msg:String) {
        message.postValue(msg)
    }

    fun debug(msg: String) {
        Timber.d(msg)
    }

    fun error(msg:String,t:Throwable) {
        Timber.e(t,msg)
    }
}
