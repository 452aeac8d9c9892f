/*
 * Sets up the app's shared services when the process starts and exposes them through
 * companion-object singletons: the API clients, the config repository, the Room database,
 * preferences, locale settings and ads. It also owns the Play Billing connection. From owned
 * purchases it derives the premium flag, and it caches the product details that other code can
 * look up. At startup a background task compares the sticker packs already stored in the database
 * with the server's manifest list, then fetches and stores details only for packs that have no
 * stickers yet. Other components read instance, db, api and config, so onCreate must finish before
 * they do. Inside onCreate, Prefs is built before the version migration uses it.
 */
package com.dranelix.yapsnapp

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Build

import androidx.lifecycle.MutableLiveData
import androidx.room.Room

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.dranelix.yapsnapp.api.YaPSNappConfigService
import com.dranelix.yapsnapp.api.YaPSNappService
import com.dranelix.yapsnapp.database.AppDataBase
import com.dranelix.yapsnapp.database.entities.Sticker
import com.dranelix.yapsnapp.datatype.response.GetStickerInfoResult
import com.dranelix.yapsnapp.datatype.response.GetStickersManifestsResult
import com.dranelix.yapsnapp.repository.ConfigRepository
import com.dranelix.yapsnapp.utils.DateUtils
import com.dranelix.yapsnapp.utils.FileUtils
import com.dranelix.yapsnapp.utils.UniqueDeviceId
import com.dranelix.yapsnapp.R
import com.google.android.gms.ads.MobileAds
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.installations.InstallationTokenResult
import com.google.gson.GsonBuilder
import com.pixplicity.easyprefs.library.Prefs

import dev.b3nedikt.app_locale.AppLocale
import dev.b3nedikt.app_locale.SharedPrefsAppLocaleRepository

import java.io.File
import java.io.IOException
import java.util.Locale

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Dispatcher

import okio.BufferedSink
import okio.Okio

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Implements PurchasesUpdatedListener because initializeBilling registers this object as the
 * billing listener, so purchase results arrive in onPurchasesUpdated.
 */
class YaPSNappApplication : Application(), PurchasesUpdatedListener {
    private var version: String? = null
    /**
     * Filled lazily by getDeviceId_2 and null until its first call.
     */
    private var mDeviceId: String? = null
    /**
     * Empty until the installation-token request in onCreate succeeds; it stays empty if that
     * request fails.
     */
    var firebaseToken = ""
    /**
     * Starts as false so that isPaidVersion can read value with !!. Billing callbacks update it
     * with postValue, so a read right after a post may still see the old value.
     */
    var isPaid: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Filled by querySkuDetails; empty until billing setup succeeds and the product query returns.
     */
    var inAppPurchases: MutableList<SkuDetails> = ArrayList()

    /**
     * Assigned once in initializeBilling during onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient
        private set

    companion object {
        var themeChanged = false

        /**
         * Assigned first thing in onCreate, so later code such as getDeviceId_2 can rely on it.
         */
        lateinit var instance: YaPSNappApplication

        lateinit var db: AppDataBase

        lateinit var config: ConfigRepository

        lateinit var api: YaPSNappService

        lateinit var configApi: YaPSNappConfigService

        /**
         * File name of the Room database opened in onCreate.
         */
        const val dbname = "yapsnapp.db"
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        // Passing true forces a token refresh. The result arrives asynchronously, so the rest of
        // onCreate runs while firebaseToken is still empty.
        FirebaseInstallations.getInstance().getToken(true)
            .addOnSuccessListener { result: InstallationTokenResult ->
                firebaseToken = result.token
            }

        // Only starts the connection; product details and the premium flag are filled in later
        // from the setup callback.
        initializeBilling()

        configApi = YaPSNappConfigService.create()
        config = ConfigRepository()
        api = YaPSNappService.create()

        // allowMainThreadQueries lets deleteOldRequests at the end of onCreate run on the main
        // thread. The migrations upgrade an existing database step by step from schema 1 up to 4.
        db = Room.databaseBuilder(this, AppDataBase::class.java, dbname)
            .allowMainThreadQueries()
            .addMigrations(AppDataBase.MIGRATION_1_2, AppDataBase.MIGRATION_2_3, AppDataBase.MIGRATION_3_4)
            .build()

        // Must be built before manageCustomVersionMigrations, which reads and writes through
        // Prefs.
        Prefs.Builder()
            .setContext(this)
            .setMode(Context.MODE_PRIVATE)
            .setPrefsName(packageName)
            .setUseDefaultSharedPreference(true)
            .build()

        manageCustomVersionMigrations()

        Timber.plant(Timber.DebugTree())

        // set supported locales
        val supportedLocales: List<Locale> = listOf(
            Locale.ENGLISH,
            Locale.FRENCH,
            Locale("ru"),
            Locale("pt"),
            Locale.ITALIAN,
            Locale("es"),
            Locale.GERMAN
        )
        // Only these seven locales are registered as selectable.
        AppLocale.setSupportedLocales(supportedLocales)

// set repository that persists user desired locale
        AppLocale.setAppLocaleRepository(SharedPrefsAppLocaleRepository(this))

// read locale from repository or from system
        val desiredLocale: Locale =
            AppLocale.getAppLocaleRepository()?.desiredLocale ?: Locale.getDefault()

// set desired locale
        AppLocale.setDesiredLocale(desiredLocale)

        MobileAds.initialize(this)

        // getStickers queries the database synchronously, so it is moved off the main thread; its
        // network calls are asynchronous anyway.
        AsyncTask.execute { getStickers() }

        // Removes stored request rows older than the cutoff returned by DateUtils.last24h().
        db.requestDao().deleteOldRequests(DateUtils.last24h())
    }

    /**
     * Reads all stored stickers first, then asks the API for the pack manifest list. For every
     * listed pack that has no stored stickers it downloads the pack's manifest JSON and inserts
     * the parsed stickers. Each pack is handled in its own callback, so packs finish in any order.
     */
    private fun getStickers() {
        val stickerDao = db.stickerDao()
        val existingStickers = stickerDao.getAll()
        // Groups the stored stickers by package id; stickers with a null package id share the null
        // key.
        val existingStickerPacks: MutableMap<String?, MutableList<Sticker>> = mutableMapOf()
        for (existingSticker in existingStickers) {
            if (existingStickerPacks[existingSticker.stickerPackageId] == null) {
                existingStickerPacks[existingSticker.stickerPackageId] = mutableListOf()
            }
            existingStickerPacks[existingSticker.stickerPackageId]?.add(existingSticker)
        }
        val gson = GsonBuilder().create()

        Timber.d("Getting stickers...")
        api.getStickersManifests().enqueue(object : Callback<GetStickersManifestsResult> {
            override fun onResponse(
                call: Call<GetStickersManifestsResult>,
                response: Response<GetStickersManifestsResult>
            ) {
                // A null body, a null package list and an empty list all end here without any
                // download.
                if (response.body()?.packages != null && response.body()?.packages?.isNotEmpty() == true) {
                    // A dedicated dispatcher lets at most 10 manifest calls run at once; the rest
                    // wait in its queue.
                    val dispatcher = Dispatcher()
                    dispatcher.maxRequests = 10
                    val downloader = OkHttpClient.Builder().dispatcher(dispatcher).build()

                    Timber.d("Retrieved ${response.body()?.packages!!.size} sticker packs.")

                    for (stickerPackage in response.body()?.packages!!) {
                        // Any pack with at least one stored sticker is skipped. A pack whose
                        // earlier insert failed has nothing stored, so it is fetched again on the
                        // next launch.
                        if (existingStickerPacks[stickerPackage.packageId]?.isNotEmpty() == true) {
                            continue
                        }
                        val statusRequest = Request.Builder().url(stickerPackage.manifestUrl).build()
                        Timber.d("Getting pack details for ${stickerPackage.packageId}...")
                        downloader.newCall(statusRequest).enqueue(object : okhttp3.Callback {
                            override fun onFailure(call: okhttp3.Call, e: IOException) {
                                return
                            }

                            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                                // The body can be read only once, so it is kept as a string and
                                // reused in the error log.
                                val json = response.body()?.string()
                                if (json.isNullOrBlank()) {
                                    return
                                }
                                // Parse or insert errors are logged with the raw JSON and
                                // swallowed, so one bad manifest does not stop the other packs.
                                try {
                                    val stickerDetails = gson.fromJson(json, GetStickerInfoResult::class.java)
                                    Timber.d("Downloading pack for ${stickerPackage.packageId}...")
                                    // Runs on OkHttp's callback thread. The manifest URL is passed
                                    // to toStickerList together with the parsed details.
                                    db.stickerDao().insertAll(stickerDetails.toStickerList(stickerPackage.manifestUrl))
                                } catch(e: Exception) {
                                    Timber.e(e, "Error while deserializing stickers: $json")
                                }
                            }

                        })
                    }
                }
            }

            override fun onFailure(call: Call<GetStickersManifestsResult>, t: Throwable) {
                return
            }
        })
    }

    /**
     * Starts two independent asynchronous downloads on the given client. The thumbnail goes to
     * filesDir/stickers/<id>/thumbnail.png, and the 278x240 zip goes to
     * filesDir/stickers/<id>.zip, which is then unzipped. The two callbacks can complete in either
     * order.
     */
    private fun downloadStickersToDisk(
        stickerPackage: GetStickerInfoResult,
        downloader: OkHttpClient
    ) {
        downloader.newCall(Request.Builder().url(stickerPackage.thumbnailUrl).build()).enqueue(object :
            okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call, e: IOException) {
                Timber.e("Error writing thumbnail for ${stickerPackage.stickerPackageId}")
            }

            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                // mkdirs creates both the stickers folder and the package folder when they are
                // missing.
                val imageDir = File(applicationContext.filesDir, "/stickers/${stickerPackage.stickerPackageId}")
                if (!imageDir.exists()) {
                    imageDir.mkdirs()
                }
                val imageFile =
                    File("${applicationContext.filesDir}/stickers/${stickerPackage.stickerPackageId}/", "thumbnail.png")
                // Deletes any existing copy so the new write starts from an empty file.
                if (imageFile.exists()) {
                    imageFile.delete()
                }
                val sink: BufferedSink = Okio.buffer(Okio.sink(imageFile))
                // writeAll copies the entire response stream into the file before the sink is
                // closed.
                sink.writeAll(response.body()?.source())
                sink.close()
            }

        })
        downloader.newCall(Request.Builder().url(stickerPackage.stickerImagesBySize?.size278x240?.zip?.url).build()).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call, e: IOException) {
                Timber.e("Failed to download zip at ${stickerPackage.stickerImagesBySize?.size278x240?.zip?.url}")
            }

            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                Timber.d("Writing zip file for ${stickerPackage.stickerPackageId}...")
                File(applicationContext.filesDir, "/stickers/").mkdirs()
                val zipLocalFile =
                    File("${applicationContext.filesDir}/stickers/", "${stickerPackage.stickerPackageId}.zip")
                if (zipLocalFile.exists()) {
                    zipLocalFile.delete()
                }
                val sink: BufferedSink = Okio.buffer(Okio.sink(zipLocalFile))
                sink.writeAll(response.body()?.source())
                sink.close()
                // Extracts into a folder named after the pack next to the zip; for example,
                // stickers/abc.zip goes into stickers/abc.
                FileUtils.unzip(zipLocalFile.absolutePath, "${zipLocalFile.parentFile.absolutePath}/${stickerPackage.stickerPackageId}", true)
            }

        })
    }

    /**
     * Returns Locale.toString() of the current app locale, for example "fr" or "en_US".
     */
    fun getSelectedLocale(): String {
        val selectedLocale = AppLocale.getCurrentLocale()

        return selectedLocale.toString()
    }

    /**
     * Replaces the shared companion api client, so callers that read api afterwards use the new
     * base URL.
     */
    fun updateApi() {
        // Strips everything from "/services" on. For example, "a/b/services/c" gives "a/b", and a
        // value without "/services" is kept whole. Without services or authFriends (the built-in
        // default configuration) the current client is kept.
        val apiBaseUrl = config.configuration.services?.authFriends?.substringBefore("/services") ?: return
        api = YaPSNappService.create(apiBaseUrl)
    }

    /**
     * True only when there is an active network and it reports itself connected; with no active
     * network it returns false.
     */
    fun hasNetworkConnection(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        return netInfo != null && netInfo.isConnected
    }

    /**
     * Produces, for example, "YaPSNapp - Free 3.6.1 (<model>; Android 11; fr)"; the Full or Free
     * part follows isPaidVersion.
     */
    fun getUserAgent(): String {
        return (
            "YaPSNapp - "
                + (if (isPaidVersion()) "Full " else "Free ")
                + getCompleteVersion()
                + " (" + Build.MODEL + "; Android " + Build.VERSION.RELEASE + "; "
                + AppLocale.getCurrentLocale() + ")"
            )
    }

    /**
     * Computes the id through UniqueDeviceId once and also attaches it to crash reports under the
     * key "udid"; later calls return the cached value.
     */
    fun getDeviceId_2(): String {
        if (mDeviceId == null) {
            mDeviceId = UniqueDeviceId.getId(instance)
            FirebaseCrashlytics.getInstance().setCustomKey("udid", mDeviceId!!)
        }
        return mDeviceId!!
    }

    /**
     * Purchases are processed only when the result is OK and the list is non-null. A cancelled
     * flow does nothing, and every other code is only logged.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
        } else {
            // Handle any other error codes.
            Timber.e("Error with purchase ${billingResult.responseCode}")
        }
    }

    /**
     * Acts only on purchases in the PURCHASED state, so pending ones are ignored. The premium
     * product sets isPaid and is acknowledged if it has not been already. Every other product is
     * consumed so that it can be bought again.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            Timber.d("Purchase was ${purchase.sku}")
            if (purchase.sku == "yapsnapp.premium") {
                isPaid.postValue(true)
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams.build()) { billingResult ->
                        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                            Timber.e("Error while acknowledging purchase for ${purchase.sku}: ${billingResult.responseCode}")
                        } else {
                            Timber.d("Purchase for ${purchase.sku} acknowledged!")
                        }
                    }
                }
            } else {
                val params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                billingClient.consumeAsync(params.build()) { billingResult, _ ->
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        Timber.e("Error while acknowledging purchase for ${purchase.sku}: ${billingResult.responseCode}")
                    } else {
                        Timber.d("Purchase for ${purchase.sku} consumed!")
                    }
                }
            }
        }
    }

    /**
     * Builds the client with this object as the purchase listener and with pending purchases
     * enabled. Setup completes asynchronously in onBillingSetupFinished.
     */
    private fun initializeBilling() {
        billingClient = BillingClient.newBuilder(this)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails()
                    // Reads the purchases the billing client already knows about, with no extra
                    // request. isPaid and the Crashlytics key become true only if one of them is
                    // the premium product. If setup does not return OK, isPaid keeps its previous
                    // value.
                    val queryPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP)

                    val queryAllPurchases = queryPurchases.purchasesList
                    queryAllPurchases?.forEach {
                        Timber.d("Purchased ${it.sku}")
                    }
                    val isPaidVersionPurchase = queryAllPurchases?.find { it.sku == "yapsnapp.premium" }
                    if (isPaidVersionPurchase != null) {
                        isPaid.postValue(true)
                        FirebaseCrashlytics.getInstance().setCustomKey("is_premium", true)
                    } else {
                        isPaid.postValue(false)
                        FirebaseCrashlytics.getInstance().setCustomKey("is_premium", false)
                    }
                }
            }

            // A disconnect is only logged here.
            override fun onBillingServiceDisconnected() {
                Timber.d("onBillingServiceDisconnected")
            }
        })
    }

    /**
     * Returns null until querySkuDetails has stored details, or when the store returned no premium
     * product.
     */
    fun getPremiumSku(): SkuDetails? {
        return inAppPurchases.find { skuDetails -> skuDetails.sku == "yapsnapp.premium" }
    }

    /**
     * Asks the store for details of seven in-app product ids, including the premium one.
     */
    private fun querySkuDetails() {
        val skuList = ArrayList<String>()
        skuList.add("yapsnapp.premium")
        skuList.add("yapsnapp.coffee")
        skuList.add("yapsnapp.bronze")
        skuList.add("yapsnapp.silver")
        skuList.add("yapsnapp.gold")
        skuList.add("yapsnapp.platinum")
        skuList.add("yapsnapp.millionnaire")
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        billingClient.querySkuDetailsAsync(params.build())
        { billingResult,
          skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Timber.d("querySkuDetailsAsync, billingResult: ${billingResult.responseCode}")
                if (skuDetailsList != null) {
                    for (skuDetails in skuDetailsList) {
                        Timber.d("${skuDetails.sku} ${skuDetails.title} available for purchase!")
                    }
                    // Replaces the whole cached list. On an error result or a null list, the
                    // previous contents are kept.
                    inAppPurchases.clear()
                    inAppPurchases.addAll(skuDetailsList)
                }
            } else {
                Timber.e("Can't querySkuDetailsAsync, billingResult: ${billingResult.responseCode}")
            }
        }
    }

    /**
     * Relies on isPaid never holding null: it starts as false and only true or false is ever
     * posted to it.
     */
    fun isPaidVersion(): Boolean {
        return isPaid.value!!
    }

    /**
     * A fresh install reads 0. Since 0 < 3601, the show-favorites preference is set to false and
     * 3601 is stored, so later launches read 3601 and skip this step.
     */
    private fun manageCustomVersionMigrations() {
        val lastVersion = Prefs.getInt(getString(R.string.pref_current_version), 0)

        // For version 3.6.1
        if (lastVersion < 3601) {
            Prefs.putBoolean(getString(R.string.pref_show_favorites), false)
            Prefs.putInt(getString(R.string.pref_current_version), 3601)
        }
    }

    /**
     * Hard-coded version string that getUserAgent includes.
     */
    fun getCompleteVersion(): String {
        return "3.6.1"
    }
}
