/*
 * A paid-mode test for the start screen, the drawer header and the Support settings entry. Before
 * any test it sets an owned premium SKU on BillingStandIn and starts the local server, and it
 * clears the owned SKUs after the class. The single test connects the account through
 * MainScreenTest's connect helper and waits until the application reports paid. It then checks
 * that a MESSAGES start screen opens the conversation list and that Support leads through a
 * six-row purchase list to an image dialog, with no error text shown.
 */
package com.dranelix.yapsnapp.main

import android.view.View
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingStandIn
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.TestSupport
import com.dranelix.yapsnapp.TestSupport.texts
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.activities.MainActivity
import com.dranelix.yapsnapp.activities.SettingsActivity
import com.dranelix.yapsnapp.fragments.ConversationListFragment
import com.dranelix.yapsnapp.fragments.SettingsFragment
import com.dranelix.yapsnapp.ui.dialog.PurchaseSelectionDialog
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.google.android.material.navigation.NavigationView
import com.pixplicity.easyprefs.library.Prefs
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The paid side of the gates the free tests see closed (test code sets the billing stand-in to paid). */
@RunWith(RobolectricTestRunner::class)
class MainScreenPaidTest {
    companion object {
        @BeforeClass @JvmStatic fun paid() {
            // The owned SKU is set before the server starts, so the account connected later is
            // seen as paid.
            BillingStandIn.setOwnedSkusForTests("yapsnapp.premium")
            TestSupport.startServer()
        }
        /**
         * Clearing the owned SKUs lets classes that run later see the free version.
         */
        @AfterClass @JvmStatic fun unpaid() = BillingStandIn.setOwnedSkusForTests()
    }

    @Before fun reset() = TestSupport.resetRepositories()

    @Test
    fun paidAccountStartsOnMessagesWithoutCounterAndBuysSupport() {
        // A new MainScreenTest instance is used only for its connect helper, which relies on
        // TestSupport and not on instance state.
        MainScreenTest().connect()
        // Polls until paid, so the activity built below already sees the paid state.
        TestSupport.waitFor { YaPSNappApplication.instance.isPaidVersion() }
        Prefs.putString(PreferencesKey.preference_start_screen, "MESSAGES")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is ConversationListFragment)
        val header = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        // The free header shows "Free version" and a "Requests" counter; a paid header must show
        // neither.
        assertFalse(texts(header).any { it == "Free version" || it.startsWith("Requests") })

        // Support (paid only): the SKUs but premium, one picked, its image, then the billing stand-in.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val prefs = settings.supportFragmentManager.findFragmentById(R.id.settingsContainer) as SettingsFragment
        assertFalse(prefs.findPreference<Preference>("premium")!!.isVisible)
        prefs.findPreference<Preference>("support_us")!!.performClick()
        TestSupport.waitFor { settings.supportFragmentManager.findFragmentByTag("select_purchase") != null }
        val dialog = settings.supportFragmentManager.findFragmentByTag("select_purchase") as PurchaseSelectionDialog
        val rows = dialog.dialog!!.findViewById<RecyclerView>(R.id.selectDialogPurchaseList)
        // Six rows are expected in the purchase list; premium itself is not one of them.
        assertEquals(6, rows.adapter!!.itemCount)
        // A fixed measure and layout make the RecyclerView bind its rows; without it getChildAt(0)
        // has no view to click.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        rows.getChildAt(0).performClick()
        TestSupport.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.supportDialogImage) != null }
        ShadowDialog.getLatestDialog().dismiss()
        // A condition that holds at once, used here, as in the other tests, only to run waitFor
        // once before the error check.
        TestSupport.waitFor { true }
        assertFalse(texts(settings.window.decorView).any { it.startsWith("Error") })
    }
}
