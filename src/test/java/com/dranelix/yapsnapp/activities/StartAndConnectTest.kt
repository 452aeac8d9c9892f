package com.dranelix.yapsnapp.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.TestSupport
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.activity.MainIntroActivity
import com.dranelix.yapsnapp.database.entities.Request
import com.dranelix.yapsnapp.repository.ConfigRepository
import com.dranelix.yapsnapp.repository.PSNAccountRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class StartAndConnectTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestSupport.startServer() }
    }

    @Before fun reset() = TestSupport.resetRepositories()

    private val app get() = YaPSNappApplication.instance
    private val db get() = YaPSNappApplication.db

    /** The launcher activity, as the manifest names it. */
    private fun launch(): LoginActivity {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launcher.component!!.className)
        return Robolectric.buildActivity(LoginActivity::class.java, launcher).setup().get()
    }

    /** Connect button -> sign-in page -> token -> back to LoginActivity; returns the login activity. */
    private fun connect(login: LoginActivity) = TestSupport.connect(login)

    private fun startedActivities(activity: Activity): List<String> =
        generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component!!.className }.toList()

    @Test
    fun startFetchesConfigurationStoresStickersPurgesRequestsAndShowsLoginWithIntro() {
        // Configuration fetched, stored and followed by the data client.
        TestSupport.waitFor { File(app.filesDir, ConfigRepository.CONFIGURATION_FILE_NAME).exists() }
        val base = TestSupport.startServer().baseUrl()
        assertTrue(YaPSNappApplication.config.configuration.services!!.authFriends!!.startsWith(base))
        assertTrue(File(app.filesDir, ConfigRepository.CONFIGURATION_FILE_NAME).readText().contains(base))
        // Sticker packs from the server's manifests, through the client the configuration chose.
        TestSupport.waitFor { db.stickerDao().getAll().size == 3 }

        // A later start purges request rows older than 24 hours.
        db.requestDao().insert(Request(0, Request.REQUEST_TYPE_GAMES, "OK", Date(System.currentTimeMillis() - 25 * 3600_000L)))
        db.requestDao().insert(Request(0, Request.REQUEST_TYPE_GAMES, "OK", Date()))
        app.onCreate()
        assertEquals(1, db.requestDao().getNbRequestsDoneSince(0))

        // No account: the launcher stays on the connect screen and shows the intro.
        val login = launch()
        assertFalse(login.isFinishing)
        assertEquals(listOf(MainIntroActivity::class.java.name), startedActivities(login))
    }

    @Test
    fun connectingAnAccountStoresItsProfilesAndGamesThenOpensMain() {
        val login = connect(launch().also { startedActivities(it) })
        TestSupport.waitFor(20000) { login.isFinishing }
        assertEquals(listOf(MainActivity::class.java.name), startedActivities(login))

        val account = db.psnAccountDao().getByUsername(TestSupport.EMAIL)!!
        assertTrue(account.accessToken!!.isNotEmpty())
        val profiles = db.profileDao().getAllProfilesByAccountDirect(TestSupport.EMAIL)
        // Fewer than 10 profiles: every one gets its games and the login still completes.
        assertEquals(3, profiles.size)
        profiles.forEach { assertTrue(it.username, db.gameDao().getLastGamePlayed(it.id) != null) }
        assertEquals("DranPlayer", db.profileDao().getMasterProfile(TestSupport.EMAIL)!!.username)

        // The same account again is refused with its message, and nothing more is opened.
        val again = Robolectric.buildActivity(LoginActivity::class.java, Intent().putExtra("ADD_ACCOUNT", true)).setup().get()
        connect(again)
        TestSupport.waitFor { TestSupport.texts(again.window.decorView).any { it.contains("already connected") } }
        assertEquals(emptyList<String>(), startedActivities(again))
        // Loading is over: the connect button is back for another account.
        TestSupport.waitFor { again.findViewById<View>(R.id.loginActivityConnectMaterialButton).visibility == View.VISIBLE }
    }

    @Test
    fun aRefusedCodeKeepsTheSignInOpen() {
        TestSupport.waitFor { File(app.filesDir, ConfigRepository.CONFIGURATION_FILE_NAME).exists() }
        val psnLogin = Robolectric.buildActivity(PSNLoginActivity::class.java).setup().get()
        val webView = psnLogin.findViewById<WebView>(R.id.psnLoginActivityWebView)
        val prefix = YaPSNappApplication.config.configuration.oauthConfig!!.urlPlaysationAppURLSchemeAuthCode!!
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "${prefix}not-a-code&cid=1"))
        Thread.sleep(500)
        TestSupport.waitFor { true }
        assertFalse(psnLogin.isFinishing)
    }

    @Test
    fun anExpiredTokenIsRefreshedAndARefusedRefreshFallsBackToNpsso() {
        val login = connect(launch())
        // The login's own work ends first, so that none of it reaches the next test.
        TestSupport.waitFor(20000) { login.isFinishing }
        val repository = PSNAccountRepository.instance()
        val stored = db.psnAccountDao().getByUsername(TestSupport.EMAIL)!!

        // Expired: refreshed with the refresh token before a data call, and saved.
        repository.setLastAccount(stored.copy(tokenExpirationDate = Date(0)))
        val refreshed = repository.getCheckedOAuthToken()
        assertNotEquals(stored.accessToken, refreshed.accessToken)
        assertTrue(refreshed.tokenExpirationDate.after(Date()))

        // Refresh token refused: the npsso cookie captured at sign-in gets a new token.
        repository.setLastAccount(stored.copy(tokenExpirationDate = Date(0), refreshToken = "unknown"))
        val fromCookie = repository.getCheckedOAuthToken()
        assertTrue(fromCookie.tokenExpirationDate.after(Date()))
        assertNotEquals("unknown", fromCookie.refreshToken)
    }
}
