/*
 * Hosts the main screen: a navigation drawer whose header shows the current account, profile,
 * request counter and paid status, and a container into which friend, game, conversation and blog
 * fragments are swapped. onCreate wires the drawer, binds LiveData from MainActivityViewModel and
 * the application to the header and menu, then picks the first fragment from the stored
 * start-screen preference. Drawer choices go through onNavigationItemSelected, which either swaps
 * fragments through switchFragment or launches another activity or intent. The account popup, the
 * support email and onActivityResult all act on the view model's current account.
 */
package com.dranelix.yapsnapp.activities

import android.content.ClipData
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.core.view.GravityCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.datatype.OAuthToken
import com.dranelix.yapsnapp.fragments.BlogFragment
import com.dranelix.yapsnapp.fragments.ConversationListFragment
import com.dranelix.yapsnapp.fragments.FriendListFragment
import com.dranelix.yapsnapp.fragments.GameListFragment
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.utils.ViewUtils
import com.dranelix.yapsnapp.viewmodel.MainActivityViewModel
import com.dranelix.yapsnapp.viewmodel.factory.MainActivityViewModelFactory
import com.github.zawadz88.materialpopupmenu.popupMenu
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.android.synthetic.main.activity_main.*
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import timber.log.Timber

class MainActivity : YaPSNappActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in onCreate before any observer or listener is registered, and every later use
     * relies on that order.
     */
    private lateinit var viewModel: MainActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate and setContentView so the inflated views and the theme
        // attributes read below, such as colorPrimary, use the selected theme.
        ThemeUtils.applyTheme(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // The factory receives the application instance, and ViewModelProvider returns the same
        // view model across configuration changes of this activity.
        viewModel = ViewModelProvider(this, MainActivityViewModelFactory(YaPSNappApplication.instance)).get(MainActivityViewModel::class.java)

        // Links the toolbar's navigation icon to the drawer; syncState after registering the
        // listener makes the icon match the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
                this,
                drawer_layout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close

        )
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()
        nav_view.setNavigationItemSelectedListener(this)

        nav_view.getHeaderView(0)
                .findViewById<TextView>(R.id.navigationHeaderPSNAccountEmail)
                .text = viewModel.currentPsnAccount.username

        // Tints the header background with the theme's primary color; the OVERLAY mode set next
        // blends the tint with the image instead of replacing its pixels.
        ImageViewCompat.setImageTintList(
                nav_view.getHeaderView(0).findViewById(R.id.navigationHeaderBackground),
                ColorStateList.valueOf(ThemeUtils.getThemeAttrColor(this, R.attr.colorPrimary))
        )
        ImageViewCompat.setImageTintMode(
                nav_view.getHeaderView(0).findViewById<ImageView>(R.id.navigationHeaderBackground),
                PorterDuff.Mode.OVERLAY
        )

        YaPSNappApplication.instance.isPaid.observe(this, {
            // Both views take their visibility from the negated paid flag, so the counter and the
            // free-version label change together whenever isPaid changes.
            nav_view.getHeaderView(0).findViewById<TextView>(R.id.headerNavigationRequestCounter).visibility = ViewUtils.getViewVisibilityGone(!it)
            nav_view.getHeaderView(0).findViewById<TextView>(R.id.headerNavigationFreeVersion).visibility = ViewUtils.getViewVisibilityGone(!it)
        })

        viewModel.nbRequests.observe(this, {
            // Shows the current count against the configured maximum; maxRequests is reached
            // through a nullable services object.
            nav_view.getHeaderView(0).findViewById<TextView>(R.id.headerNavigationRequestCounter).text = getString(R.string.drawer_request_count, it, YaPSNappApplication.config.configuration.services?.maxRequests)
            val crashlytics = FirebaseCrashlytics.getInstance()
            // Keeps the latest count as a Crashlytics custom key so crash reports carry it.
            crashlytics.setCustomKey("nb_requests", it)
        })

        viewModel.mainProfile.observe(this, {
            // A null profile is ignored, so the previous name and avatar stay in the header.
            if (it != null) {
                nav_view.getHeaderView(0).findViewById<TextView>(R.id.navigationHeaderUserName).text = it.username
                Glide.with(this)
                        .load(it.avatar)
                        .into(nav_view.getHeaderView(0).findViewById(R.id.nagivationHeaderAvatar))
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("main_profile", it.username)
            }
        })

        viewModel.nbMessagesUnread.observe(this, {
            with(nav_view.menu.findItem(R.id.nav_messages)) {
                // Non-null assertion: this throws if the menu has no nav_messages item.
                this!!
                val countText = this.actionView.findViewById<AppCompatTextView>(R.id.drawerMessageCount)
                // The badge shows for any non-zero or unknown count, so 3 shows "3" while 0 hides
                // it.
                countText.visibility = ViewUtils.getViewVisibility(it == null || it != 0)
                countText.text = "$it"
            }
        })

        nav_view.getHeaderView(0)
                .findViewById<MaterialButton>(R.id.headerNavigationSwitchAccount)
                .setOnClickListener { openAccountMenu(it) }

        // Pre-checks friends; each branch of the when below sets the checked item again.
        nav_view.setCheckedItem(R.id.nav_friends)
        // takeIf turns a stored "MESSAGES" into null for a free user, so it falls to the else
        // branch. For example, a free user with "MESSAGES" saved starts on the friend list, and so
        // does any unknown value.
        with(Prefs.getString(PreferencesKey.preference_start_screen, "FRIENDS").takeIf { it != "MESSAGES" || YaPSNappApplication.instance.isPaidVersion() }) {
            when (this) {
                "FRIENDS" -> {
                    switchFragment(FriendListFragment.newInstance())
                    nav_view.setCheckedItem(R.id.nav_friends)
                }
                "GAMES" -> {
                    switchFragment(GameListFragment.newInstance())
                    // The games screen is tied to the nav_profile item, the same pairing
                    // onMainAvatarClick uses.
                    nav_view.setCheckedItem(R.id.nav_profile)
                }
                "MESSAGES" -> {
                    switchFragment(ConversationListFragment.newInstance())
                    nav_view.setCheckedItem(R.id.nav_messages)
                }
                else -> {
                    switchFragment(FriendListFragment.newInstance())
                    nav_view.setCheckedItem(R.id.nav_friends)
                }
            }
        }

        // The message list is loaded only for the paid version, matching the gate on the messages
        // screen.
        if (YaPSNappApplication.instance.isPaidVersion()) {
            viewModel.refreshMessageList()
        }

        // Mirrors push preferences, paid state, device id and language into analytics user
        // properties as strings; the defaults false, true and false apply while a preference is
        // unset.
        FirebaseAnalytics.getInstance(this).setUserProperty("allow_push_friends", Prefs.getBoolean(PreferencesKey.preference_push_friends, false).toString())
        FirebaseAnalytics.getInstance(this).setUserProperty("allowed_push_news", Prefs.getBoolean(PreferencesKey.preference_push_notifs, true).toString())
        FirebaseAnalytics.getInstance(this).setUserProperty("allow_push_messages", Prefs.getBoolean(PreferencesKey.preference_push_messages, false).toString())
        FirebaseAnalytics.getInstance(this).setUserProperty("is_full", YaPSNappApplication.instance.isPaidVersion().toString())
        FirebaseAnalytics.getInstance(this).setUserProperty("udid", YaPSNappApplication.instance.getDeviceId_2())
        FirebaseAnalytics.getInstance(this).setUserProperty("app_language", YaPSNappApplication.instance.getSelectedLocale())
    }

    override fun onResume() {
        if (YaPSNappApplication.themeChanged) {
            // The flag is cleared before recreate so the recreated activity's onResume does not
            // recreate again.
            YaPSNappApplication.themeChanged = false
            recreate()
        }
        super.onResume()
    }

    /**
     * Shows a one-section popup anchored at v with a disconnect entry and a switch-account entry.
     */
    private fun openAccountMenu(v: View) {
        popupMenu {
            section {
                item {
                    label = getString(R.string.account_disconnect)
                    icon = R.drawable.power
                    callback = {
                        MaterialAlertDialogBuilder(this@MainActivity, ThemeUtils.getAlertTheme(this@MainActivity))
                                .setTitle(R.string.disconnect_pop_up_title)
                                .setMessage(getString(R.string.disconnect_pop_up_message, viewModel.currentPsnAccount.username))
                                .setPositiveButton(R.string.disconnect_pop_up_yes) { di, _ ->
                                    di.dismiss()
                                    // Runs only after the user confirms; LoginActivity is started
                                    // and this activity finished, so Back does not return to the
                                    // screen of the removed account.
                                    viewModel.disconnectCurrentAccount()
                                    startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                                    finish()
                                }
                                .setNegativeButton(R.string.disconnect_pop_up_cancel) { di, _ ->
                                    di.dismiss()
                                }
                                .create()
                                .show()
                    }
                }
                item {
                    label = getString(R.string.account_switch)
                    icon = R.drawable.account_switch_outline
                    // Opens the account list without finishing this activity, which stays
                    // underneath it.
                    callback = {
                        val intent = Intent(this@MainActivity, AccountListActivity::class.java)
                        startActivity(intent)
                    }
                }
            }
        }.show(this, v)
    }

    /**
     * Selects the profile item and shows the game list, the same pair the "GAMES" start screen
     * uses.
     */
    fun onMainAvatarClick() {
        nav_view.setCheckedItem(R.id.nav_profile)
        switchFragment(GameListFragment.newInstance())
    }

    /**
     * Each call replaces whatever fragmentContainer holds with the given fragment; nothing is
     * added to the back stack, so Back leaves the activity rather than restoring the previous
     * fragment.
     */
    private fun switchFragment(f: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
                R.anim.fade_in, R.anim.fade_out,  // enter, exit
                R.anim.fade_in, R.anim.fade_out /* popEnter, popExit */)
        transaction.replace(R.id.fragmentContainer, f)
        transaction.commit()
    }

    /**
     * Back first closes an open drawer; only with the drawer closed does the default behavior run.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Returns true for every item, so the navigation view marks the tapped item as selected, and
     * the drawer is closed after each choice.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_friends -> {
                switchFragment(FriendListFragment.newInstance())
            }
            R.id.nav_profile -> {
                switchFragment(GameListFragment.newInstance())
            }
            R.id.nav_messages -> {
                // Messages need the paid version; otherwise suggestPremium is called and the
                // current fragment stays.
                if (YaPSNappApplication.instance.isPaidVersion()) {
                    switchFragment(ConversationListFragment.newInstance())
                } else {
                    suggestPremium()
                }
            }
            R.id.nav_blog -> {
                switchFragment(BlogFragment.newInstance())
            }
            R.id.nav_faq -> {
                openFaq()
            }
            R.id.nav_contact -> {
                openContactUs()
            }
            R.id.nav_twitter -> {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_app")))
            }
            R.id.nav_settings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
            }
        }

        drawer_layout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Chooses the FAQ language from the selected locale: "fr" or "pt" append a lang parameter,
     * while any other value, such as "de", opens the default page.
     */
    private fun openFaq() {
        val slug = YaPSNappApplication.instance.getSelectedLocale()
        var url = "http://support.example/helpdesk/?page_id=13"
        if ("fr" == slug) {
            url += "&lang=fr"
        } else if ("pt" == slug) {
            url += "&lang=pt"
        }
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Builds a mailto intent carrying device details and, when the local database exists and is
     * readable, a copy of it as an attachment.
     */
    private fun openContactUs() {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null))

        // getDatabasePath only resolves a path; the exists and canRead check decides whether
        // anything is attached.
        val db = YaPSNappApplication.instance.getDatabasePath("yapsnapp.db")
        if (db.exists() && db.canRead()) {
            try {
                // The copy stays in the app's private cache; the chosen mail app reads it through
                // a content URI that this intent grants.
                val copyDb = File(cacheDir, "yapsnapp_temp_copy.db")
                // The mail app reads this snapshot, and each call overwrites the previous copy of
                // the same name. If the copy throws IOException, the email is sent without an
                // attachment.
                copy(db, copyDb)

                // getUriForFile throws IllegalArgumentException unless a FileProvider with this
                // authority covers the cache directory.
                val copyUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", copyDb)
                intent.putExtra(Intent.EXTRA_STREAM, copyUri)
                // Setting ClipData as well as EXTRA_STREAM lets FLAG_GRANT_READ_URI_PERMISSION
                // reach the app chosen in the chooser.
                intent.clipData = ClipData.newRawUri(null, copyUri)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } catch (e: IOException) {
            }
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, "[YaPSNapp Android] - Support")
        // The body opens with blank lines for the user to type above, and an "F" after the version
        // marks the paid version.
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n" +
                "YaPSNapp version: " + YaPSNappApplication.instance.getCompleteVersion() + (if (YaPSNappApplication.instance.isPaidVersion()) "F" else "") + "\n" +
                "Hardware: " + Build.MODEL + "\n" +
                "Os Version: " + Build.VERSION.RELEASE + "\n" +
                "UDID: " + YaPSNappApplication.instance.getDeviceId_2())
        // The chooser lets the user pick a mail app on every send.
        startActivity(Intent.createChooser(intent, "Email"))
    }

    // Copies the src file to dst
    @Throws(IOException::class)
    private fun copy(src: File, dst: File) {
        // use closes both streams even when copyTo throws, and the IOException still reaches the
        // caller.
        FileInputStream(src).use { `in` ->
            FileOutputStream(dst).use { out ->
                `in`.copyTo(out)
            }
        }
    }

    /**
     * Handles a successful result for request code 666: the OAuthToken extra is logged at debug
     * level and passed to the view model to update the account.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 666 && resultCode == RESULT_OK) {
            val token = data?.getSerializableExtra("oauth_token") as OAuthToken
            Timber.d("Login: ${token.login}")
            Timber.d("Expiration Date: ${token.tokenExpirationDate}")
            viewModel.updatePsnAccount(token)
        }
        // Called for every result so FragmentActivity can still deliver results to fragments.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
