package com.dranelix.yapsnapp.api

import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.datatype.OAuthToken
import com.dranelix.yapsnapp.datatype.response.GetAuthFriendsResult
import com.dranelix.yapsnapp.datatype.response.GetAuthGamesResult
import com.dranelix.yapsnapp.datatype.response.GetAuthTrophiesResult
import com.dranelix.yapsnapp.datatype.response.GetMessagesResult
import com.dranelix.yapsnapp.datatype.response.GetStickersManifestsResult
import com.dranelix.yapsnapp.datatype.response.SendMessageResult
import com.dranelix.yapsnapp.datatype.response.TrophyGuideData
import com.dranelix.yapsnapp.utils.UniqueDeviceId
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import java.util.concurrent.TimeUnit

/**
 * The app's own data API. Paths are absolute, so only scheme, host and port of the base URL count.
 * Calls that act for an account carry its access token in the "accessToken" field.
 */
interface YaPSNappService {

    @FormUrlEncoded
    @POST("/services/friends")
    fun getAuthFriends(@FieldMap params: Map<String, String>): Call<GetAuthFriendsResult>

    @FormUrlEncoded
    @POST("/services/games")
    fun getAuthGames(@FieldMap params: Map<String, String>): Call<GetAuthGamesResult>

    @FormUrlEncoded
    @POST("/services/trophies")
    fun getAuthTrophies(@FieldMap params: Map<String, String>): Call<GetAuthTrophiesResult>

    @FormUrlEncoded
    @POST("/services/guide")
    fun getTrophyGuide(@FieldMap params: Map<String, String>): Call<List<TrophyGuideData>>

    @FormUrlEncoded
    @POST("/services/messages")
    fun getMessageList(@FieldMap params: Map<String, String>): Call<GetMessagesResult>

    /**
     * The image part is left out when null; the json part holds the message itself.
     */
    @Multipart
    @POST("/services/messages/send")
    fun sendMessage(
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part("image") image: RequestBody?,
        @Part("json") json: RequestBody
    ): Call<SendMessageResult>

    @GET("/services/stickers")
    fun getStickersManifests(): Call<GetStickersManifestsResult>

    companion object {
        fun create(): YaPSNappService {
            return create(System.getProperty("yapsnapp.server", "https://api.app.example"))
        }

        fun create(baseUrl: String): YaPSNappService {
            val gson = GsonBuilder()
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
            return retrofit.create(YaPSNappService::class.java)
        }

        /**
         * Device id sent to the sign-in page and the token endpoint: the install's random id.
         */
        val duid: String
            get() = UniqueDeviceId.getId(YaPSNappApplication.instance)

        /**
         * Reads each configuration string. The configuration is served plain, so the value is
         * kept as it is.
         */
        val deserializer: JsonDeserializer<String> = JsonDeserializer { json, _, _ -> json.asString }

        /**
         * Fields sent with every account call. Retrofit refuses null values, so none is null.
         */
        private fun getDefaultParameters(token: OAuthToken): MutableMap<String, String> {
            val app = YaPSNappApplication.instance
            return mutableMapOf(
                "accessToken" to token.accessToken,
                "username" to token.login,
                "UDID" to duid,
                "Lang" to app.getSelectedLocale(),
                "UserAgent" to app.getUserAgent(),
                "firebaseToken" to app.firebaseToken
            )
        }

        /**
         * FavIds lists the stored favourite profiles, joined with ",".
         */
        fun getAuthFriendsParameters(token: OAuthToken, profiles: List<PSNProfile>): Map<String, String> {
            val params = getDefaultParameters(token)
            params["FavIds"] = profiles.filter { it.favorite == true }.joinToString(",") { it.username }
            return params
        }

        fun getAuthGamesParameters(token: OAuthToken, username: String, accountId: String): Map<String, String> {
            val params = getDefaultParameters(token)
            params["PSNId"] = username
            params["AccountId"] = accountId
            return params
        }

        fun getAuthTrophiesParameters(
            token: OAuthToken,
            username: String,
            accountId: String,
            psnId: String,
            npServiceName: String
        ): Map<String, String> {
            val params = getDefaultParameters(token)
            params["PSNId"] = username
            params["AccountId"] = accountId
            params["GameNPWId"] = psnId
            params["NpServiceName"] = npServiceName
            return params
        }

        /**
         * psnId is the game's id; the guide page at url gives the tips.
         */
        fun getTrophiesGuideParameters(psnId: String, url: String): Map<String, String> {
            return mapOf(
                "GameNPWId" to psnId,
                "URL" to url,
                "UDID" to duid,
                "Lang" to YaPSNappApplication.instance.getSelectedLocale()
            )
        }

        /**
         * firstMsgUid asks for the messages older than it, lastMsgUid for the newer ones and
         * groupUid for one conversation only; each is left out when null.
         */
        fun getMessagesParameters(
            token: OAuthToken,
            firstMsgUid: String?,
            lastMsgUid: String?,
            groupUid: String?
        ): Map<String, String> {
            val params = getDefaultParameters(token)
            firstMsgUid?.let { params["FirstMsgUid"] = it }
            lastMsgUid?.let { params["LastMsgUid"] = it }
            groupUid?.let { params["GroupUid"] = it }
            return params
        }

        fun getSendMessageParameters(token: OAuthToken): Map<String, String> {
            return getDefaultParameters(token)
        }
    }
}
