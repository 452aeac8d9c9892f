/*
 * Robolectric tests for the main screen of a free account: the drawer, its header, the start
 * screen, switching and removing accounts, settings and error handling. connect() runs the login
 * flow through TestSupport and is also used by the paid test class. Small helpers find the header
 * and the shown fragment, and open drawer items through the menu instead of by tapping. Others tap
 * popup rows by text and lay out recyclers so their rows exist. Each test starts with reset
 * repositories and the shared local server, connects first, and then builds fresh MainActivity
 * instances as needed.
 */
package com.dranelix.yapsnapp.main

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.TestSupport
import com.dranelix.yapsnapp.TestSupport.pull
import com.dranelix.yapsnapp.TestSupport.texts
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.activities.AccountListActivity
import com.dranelix.yapsnapp.activities.LoginActivity
import com.dranelix.yapsnapp.activities.MainActivity
import com.dranelix.yapsnapp.activities.PSNLoginActivity
import com.dranelix.yapsnapp.activities.SettingsActivity
import com.dranelix.yapsnapp.activities.ThanksActivity
import com.dranelix.yapsnapp.database.entities.Request
import com.dranelix.yapsnapp.exception.YaPSNappException
import com.dranelix.yapsnapp.fragments.BlogFragment
import com.dranelix.yapsnapp.fragments.FriendListFragment
import com.dranelix.yapsnapp.fragments.GameListFragment
import com.dranelix.yapsnapp.fragments.SettingsFragment
import com.dranelix.yapsnapp.fragments.YaPSNappFragment
import com.dranelix.yapsnapp.repository.PSNAccountRepository
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.google.android.material.navigation.NavigationView
import com.pixplicity.easyprefs.library.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestSupport.startServer() }
    }

    @Before fun reset() = TestSupport.resetRepositories()

    private val app get() = YaPSNappApplication.instance
    private val db get() = YaPSNappApplication.db

    /** The data file's account connected through the login screens (J2); the repository then holds it. */
    fun connect() {
        // The login screen finishes once the account is connected, and the 20-second limit allows
        // for the full sign-in.
        val login = TestSupport.connect()
        TestSupport.waitFor(20000) { login.isFinishing }
    }

    /** The sign-in screen started for a result, signed in; gives its result. */
    private fun signIn(intent: Intent): Intent {
        // Built with the caller's intent so it signs in for that request. A RESULT_OK result is
        // required, and its result intent is returned for receiveResult.
        val psnLogin = Robolectric.buildActivity(PSNLoginActivity::class.java, intent).setup().get()
        TestSupport.signInInWebView(psnLogin.findViewById<WebView>(R.id.psnLoginActivityWebView))
        TestSupport.waitFor { psnLogin.isFinishing }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(psnLogin).resultCode)
        return shadowOf(psnLogin).resultIntent
    }

    private fun MainActivity.header() = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
    private fun MainActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
    private fun MainActivity.open(item: Int) {
        // performIdentifierAction runs the drawer's item handler just as a tap would; the wait
        // after it lets the fragment switch happen.
        findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        TestSupport.waitFor { true }
    }

    /**
     * Only a dialog still showing counts; after a dismissal this gives null, and dialogTexts gives
     * an empty list.
     */
    private fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    private fun dialogTexts(): List<String> = latestDialog()?.window?.decorView?.let { texts(it) } ?: emptyList()

    /** Taps the row of the header's popup menu that shows [label]. */
    private fun clickPopup(label: String) {
        // A depth-first search that returns the first TextView whose text equals the label; the !!
        // fails the test if the popup has no such row.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(shadowOf(app).latestPopupWindow.contentView)!!.performClick()
        TestSupport.waitFor { true }
    }


    private fun RecyclerView.rowWith(text: String): View {
        // A fixed 1080x1920 layout binds the rows. first throws if no row contains the text.
        measure(0, 0); layout(0, 0, 1080, 1920)
        return (0 until childCount).map { getChildAt(it) }.first { texts(it).contains(text) }
    }

    @Test
    fun mainScreenShowsTheFreeAccountAndOpensEachDrawerEntry() {
        connect()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.waitFor { texts(main.header()).contains("DranPlayer") }
        // Counting since time 0 counts every stored request, and the header must show that number
        // out of 20.
        val requests = db.requestDao().getNbRequestsDoneSince(0)
        assertTrue(requests > 0)
        assertEquals(listOf("DranPlayer", TestSupport.EMAIL, "Free version", "Requests: $requests / 20"), texts(main.header()))
        assertTrue(main.shown() is FriendListFragment)

        main.open(R.id.nav_profile)
        assertTrue(main.shown() is GameListFragment)
        main.open(R.id.nav_blog)
        assertTrue(main.shown() is BlogFragment)
        main.open(R.id.nav_friends)
        assertTrue(main.shown() is FriendListFragment)

        main.open(R.id.nav_faq)
        assertEquals("support.example", shadowOf(main).nextStartedActivity.data!!.host)
        main.open(R.id.nav_contact)
        val mail = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("support@mail.example", mail.data!!.schemeSpecificPart)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("YaPSNapp version"))
        // The attached database copy is shared from the app's own files, for the mail app alone.
        val copy = mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", copy.scheme)
        // A bitwise test of the read-permission grant flag on the mail intent.
        assertTrue(mail.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertTrue(File(main.cacheDir, copy.lastPathSegment!!).length() > 0)
        main.open(R.id.nav_twitter)
        assertEquals("twitter.com", shadowOf(main).nextStartedActivity.data!!.host)
        main.open(R.id.nav_settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun messagesStayPremiumFromTheDrawerAndAsStartScreen() {
        connect()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.open(R.id.nav_messages)
        // A free account stays on the friend list and gets the premium offer instead of the
        // messages screen.
        assertTrue(main.shown() is FriendListFragment)
        assertTrue(dialogTexts().contains("Go premium"))

        // The start screen follows the preference, and MESSAGES is refused like the drawer item.
        Prefs.putString(PreferencesKey.preference_start_screen, "GAMES")
        val games = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(games.shown() is GameListFragment)
        Prefs.putString(PreferencesKey.preference_start_screen, "MESSAGES")
        val messages = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The shown fragment is used as the failure message, so a wrong screen is named in the
        // report.
        assertTrue(messages.shown().toString(), messages.shown() is FriendListFragment)
    }

    @Test
    fun accountsAreSwitchedAddedAndDisconnected() {
        connect()
        val second = "second@example.com"
        // The second account is a copy of the connected one with another username. It is not
        // marked last used and its last update is time 0, so the connected account stays current.
        db.psnAccountDao().insert(db.psnAccountDao().getByUsername(TestSupport.EMAIL)!!.copy(username = second, isLast = false, lastUpdate = Date(0)))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.header().findViewById<View>(R.id.headerNavigationSwitchAccount).performClick()
        clickPopup("Switch account")
        val listIntent = shadowOf(main).nextStartedActivity
        assertEquals(AccountListActivity::class.java.name, listIntent.component!!.className)

        val list = Robolectric.buildActivity(AccountListActivity::class.java, listIntent).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.accountListRecyclerView)
        TestSupport.waitFor { rows.adapter!!.itemCount == 2 }
        assertTrue(texts(rows.rowWith(TestSupport.EMAIL)).contains("DranPlayer"))
        list.findViewById<View>(R.id.accountListFab).performClick()
        val add = shadowOf(list).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, add.component!!.className)
        assertTrue(add.getBooleanExtra("ADD_ACCOUNT", false))

        rows.rowWith(second).performClick()
        // Picking the account closes the list, restarts the main screen and sets the current
        // account at once. The stored last-used flag is written later, hence the wait.
        assertTrue(list.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        assertEquals(second, PSNAccountRepository.instance().getCurrentAccount()!!.username)
        TestSupport.waitFor { db.psnAccountDao().getLastUsed()?.username == second }

        val other = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(texts(other.header()).contains(second))
        other.header().findViewById<View>(R.id.headerNavigationSwitchAccount).performClick()
        clickPopup("Disconnect")
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.waitFor { other.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(other).nextStartedActivity.component!!.className)
        assertNull(db.psnAccountDao().getByUsername(second))
    }

    @Test
    fun settingsChangeTheThemeRefusePremiumThroughTheStandInAndShowCredits() {
        connect()
        // The main screen is kept and paused, so that resuming it after the theme change shows
        // whether it was rebuilt.
        val mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
        mainController.pause()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        var prefs = settings.supportFragmentManager.findFragmentById(R.id.settingsContainer) as SettingsFragment
        assertFalse(prefs.findPreference<Preference>("support_us")!!.isVisible)

        // Premium reaches the billing stand-in, which answers unpaid; no billing error is shown.
        prefs.findPreference<Preference>("premium")!!.performClick()
        TestSupport.waitFor { true }
        assertFalse(app.isPaidVersion())
        assertFalse(texts(settings.window.decorView).any { it.startsWith("Error") })

        prefs.findPreference<Preference>("thanks")!!.performClick()
        val thanks = Robolectric.buildActivity(ThanksActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        thanks.findViewById<RecyclerView>(R.id.thanksListRecyclerView).rowWith("Jane Doe").performClick()
        assertEquals("https://artist.example/", shadowOf(thanks).nextStartedActivity.dataString)

        // Dark theme: stored, and the main screen is recreated with it when it comes back.
        val theme = prefs.findPreference<ListPreference>(PreferencesKey.preference_theme)!!
        // The change listener is called first, as a preference does on user input, and the value
        // is stored only if the listener accepts it.
        if (theme.callChangeListener("dark")) theme.value = "dark"
        TestSupport.waitFor { true }
        mainController.resume()
        TestSupport.waitFor { true }
        val dark = ContextCompat.getColor(app, R.color.list_item_title_dark)
        // The title color from the resumed screen's theme must be the dark color, and the
        // themeChanged flag must be cleared once the screen has been rebuilt.
        assertEquals(dark, ThemeUtils.getThemeAttrColor(mainController.get(), R.attr.listItemTitleColor))
        assertFalse(YaPSNappApplication.themeChanged)
    }

    @Test
    fun dataCallErrorsAreHandled() {
        connect()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val friends = main.shown() as YaPSNappFragment
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.friendListSwipeToRefresh)

        // Free quota used up: no data call, premium offered.
        repeat(20) { db.requestDao().insert(Request(0, Request.REQUEST_TYPE_FRIENDS, "OK", Date())) }
        pull(swipe)
        TestSupport.waitFor { dialogTexts().contains("Go premium") }
        latestDialog()!!.dismiss()
        // A cutoff one second in the future removes those twenty requests, and the no-network case
        // below then reaches its own check.
        db.requestDao().deleteOldRequests(System.currentTimeMillis() + 1000)

        // No network: the dialog shows and closes itself.
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The current network is saved first and restored after the check, so the token case below
        // runs with a network.
        val network = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        pull(swipe)
        TestSupport.waitFor { dialogTexts().contains("No network connection") }
        val noNetwork = latestDialog()!!
        // The dialog closes without a tap, so the test waits up to six seconds for it to go.
        TestSupport.waitFor(6000) { !noNetwork.isShowing }
        connectivity.setActiveNetworkInfo(network)

        // The back-end no longer knows the token: sign in again (666) and the new token is saved.
        val stored = db.psnAccountDao().getByUsername(TestSupport.EMAIL)!!
        // The expiry is a minute ahead, so the app treats the token as valid and sends it, and the
        // server then rejects it.
        PSNAccountRepository.instance().setLastAccount(stored.copy(accessToken = "unknown", tokenExpirationDate = Date(System.currentTimeMillis() + 60_000)))
        pull(swipe)
        var forResult: ShadowActivity.IntentForResult? = null
        // Drains started-for-result intents until one has request code 666; generateSequence ends
        // when none are left, and the wait then tries again.
        TestSupport.waitFor { generateSequence { shadowOf(main).nextStartedActivityForResult }.firstOrNull { it.requestCode == 666 }?.also { forResult = it } != null }
        assertEquals(PSNLoginActivity::class.java.name, forResult!!.intent.component!!.className)
        // The activity is paused while the sign-in result is delivered and the new token is saved,
        // and it is resumed once the token has changed.
        controller.pause()
        shadowOf(main).receiveResult(forResult!!.intent, android.app.Activity.RESULT_OK, signIn(forResult!!.intent))
        TestSupport.waitFor { db.psnAccountDao().getByUsername(TestSupport.EMAIL)!!.accessToken != "unknown" }
        controller.resume()

        // Any other error: a snackbar with its code and details.
        friends.handleException(YaPSNappException("ERROR_UNKNOWN", "boom"))
        TestSupport.waitFor { texts(main.window.decorView).contains("ERROR_UNKNOWN: boom") }
    }
}
