/*
 * Helpers in Trophies walk the app as a user does and are shared with the details tests. ownGames
 * connects an account and opens Profile from the drawer; openGame taps a game there, and open
 * builds TrophyListActivity and waits for its trophies. tab selects a tab and forces a full-window
 * layout so the new page can be read; names turns each row into a trophy name or a bracketed DLC
 * header. The UI tests run against a server started before the class, with repositories reset
 * before each test, and check the list, statistics, time and friends tabs, sorting and filtering,
 * the spoiler menu and the platinum celebration; two tests call TrophyCalculator and
 * TrophyStatsUtils directly.
 */
package com.dranelix.yapsnapp.trophies

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.TestSupport
import com.dranelix.yapsnapp.TestSupport.pull
import com.dranelix.yapsnapp.TestSupport.popup
import com.dranelix.yapsnapp.TestSupport.rows
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.activities.MainActivity
import com.dranelix.yapsnapp.activities.TrophyDetailsActivity
import com.dranelix.yapsnapp.activities.TrophyListActivity
import com.dranelix.yapsnapp.database.entities.PSNTrophy
import com.dranelix.yapsnapp.utils.TrophyCalculator
import com.dranelix.yapsnapp.utils.TrophyStatsUtils
import com.github.mikephil.charting.charts.PieChart
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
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

/** The way to a game's trophies: account connected through the login screens, drawer Profile, a tap on a game. */
internal object Trophies {
    fun ownGames(): MainActivity {
        val main = TestSupport.connectedMain()
        // Selects the Profile item of the drawer menu from code, as a tap in the drawer does.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_profile, 0)
        TestSupport.waitFor { true }
        return main
    }

    /** Taps the row showing [title] in [list] and returns the intent it started from [activity]. */
    fun tap(activity: Activity, list: RecyclerView, title: String): Intent {
        // A row matches when one of its texts equals title exactly; first() throws
        // NoSuchElementException when no row does.
        rows(list).first { title in TestSupport.texts(it) }.performClick()
        // Robolectric pops this from its queue of started intents, so a second read sees the next
        // start, or null when there is none.
        return shadowOf(activity).nextStartedActivity
    }

    /** A game of the own list, opened with a tap, its trophies fetched on the first empty list. */
    fun openGame(title: String = "Star Voyage"): TrophyListActivity {
        val main = ownGames()
        val intent = tap(main, main.findViewById(R.id.gameListRecyclerView), title)
        return open(intent)
    }

    fun open(intent: Intent): TrophyListActivity {
        val activity = Robolectric.buildActivity(TrophyListActivity::class.java, intent).setup().get()
        // Waits, with a limit of 20000, until the view model's list holds a trophy; orEmpty()
        // treats a list not yet posted as empty.
        TestSupport.waitFor(20000) { activity.viewModel.trophyList.value.orEmpty().isNotEmpty() }
        return activity
    }


    /** Each row of the trophy list as its texts. */
    fun trophyRows(activity: TrophyListActivity) = rows(activity.findViewById(R.id.trophyListRecyclerView)).map { TestSupport.texts(it) }

    /** Selects a tab as the user does and lays the pages out. */
    fun tab(activity: TrophyListActivity, position: Int) {
        activity.findViewById<TabLayout>(R.id.trophyListTabLayout).getTabAt(position)!!.select()
        val pager = activity.findViewById<ViewPager2>(R.id.trophyListViewPager)
        TestSupport.waitFor { pager.currentItem == position }
        val decor = activity.window.decorView
        // An exact 1080 by 1920 measure and layout of the whole window gives the newly shown page
        // a size, so its views are laid out before the tests read them.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 1080, 1920)
        TestSupport.waitFor { true }
    }

    /**
     * card is the id of a statistics card; its value is the stats_value text inside that card.
     */
    fun value(activity: Activity, card: Int): String =
        activity.findViewById<View>(card).findViewById<TextView>(R.id.stats_value).text.toString()



    /** Trophy names and DLC header names of the list, headers in brackets. */
    fun names(activity: TrophyListActivity) = rows(activity.findViewById(R.id.trophyListRecyclerView)).map { row ->
        row.findViewById<TextView>(R.id.trophyName)?.text?.toString()
            ?: "[" + row.findViewById<TextView>(R.id.trophyListHeaderDlcName).let { if (it.visibility == View.VISIBLE) it.text else "" } + "]"
    }
}

@RunWith(RobolectricTestRunner::class)
class TrophyListTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestSupport.startServer() }
    }

    @Before fun reset() = TestSupport.resetRepositories()

    private val db get() = YaPSNappApplication.db

    @Test
    fun aTappedGameShowsItsTrophiesStatisticsTimeAndFriends() {
        val activity = Trophies.openGame()
        // The header's first four texts: platform, trophy count, page label and progress.
        assertEquals(listOf("PS4", "7", activity.getString(R.string.trophy_list_header_trophies), "97 %"),
            TestSupport.texts(activity.findViewById(R.id.trophyListCollapsingToolbarLayout)).take(4))
        assertEquals(listOf("[]", "Master of the Stars", "Lightspeed", "Navigator", "Lift-off", "Mechanic", "Secret Cargo",
            "[Deep Space]", "Into the Deep", "Deep Diver"), Trophies.names(activity))

        // Statistics of the fetched trophies: 6 of 6 main, 1 of 2 DLC, 7 earned over 19 days, and the
        // level the profile's 675 points reach with the missing DLC bronze.
        Trophies.tab(activity, 1)
        val header = activity.findViewById<View>(R.id.trophyListCollapsingToolbarLayout)
        // The header changes after the page does; waiting for the label to leave the trophies text
        // avoids reading the old header.
        TestSupport.waitFor { TestSupport.texts(header).getOrNull(2) != activity.getString(R.string.trophy_list_header_trophies) }
        assertEquals(listOf("PS4", "570", "Points"), TestSupport.texts(header).take(3))
        // As in the note above, 6 of 6 main gives 100 %, 7 over 19 days gives 7 / 19 = 0.368,
        // shown as 0.37, and 1 of 2 DLC gives 50 %.
        assertEquals(listOf("100 %", "6/6", "0.37", "26.76", "1", "50 %", "1/2", "Level 12 (50%)"),
            listOf(R.id.statsCardProgress, R.id.statsCardEarned, R.id.statsCardAvgPerDay, R.id.statsCardAvgRarity, R.id.statsCardsDLCNumber,
                R.id.statsCardsDLCProgress, R.id.statsCardDLCEarned, R.id.statsCardDLCLvlCompletion).map { Trophies.value(activity, it) })
        // Earned by rarity: 1 common, 3 rare, 2 very rare, 1 ultra rare; missing: 1 very rare.
        assertEquals(listOf(listOf(1f, 3f, 2f, 1f), listOf(1f)), listOf(R.id.stats_pieChartRarityEarned, R.id.stats_pieChartRarityMissing)
            .map { activity.findViewById<PieChart>(it).data.dataSet.entries.map { e -> e.value } })
        // The first, best and last earned trophy cards, each read through its trophyName view.
        assertEquals(listOf("Lift-off", "Master of the Stars", "Master of the Stars"), listOf(R.id.firstTrophy, R.id.bestTrophy, R.id.lastTrophy)
            .map { activity.findViewById<View>(it).findViewById<TextView>(R.id.trophyName).text.toString() })

        Trophies.tab(activity, 2)
        // The last value is the same 19 days that divides the 7 trophies in the statistics above.
        assertEquals(listOf("28/11/2026 18:00", "16/12/2026 21:35", "19"),
            listOf(R.id.statsCardSpeedFirst, R.id.statsCardSpeedLast, R.id.statsCardSpeedTime).map { Trophies.value(activity, it) })

        Trophies.tab(activity, 3)
        val board = activity.findViewById<RecyclerView>(R.id.profileLeaderboardRecyclerView)
        assertEquals(listOf("DranPlayer" to "97%", "KiraNova" to "23%", "BoltRunner" to "2%"),
            TestSupport.rows(board).map { TestSupport.texts(it).let { t -> t[1] to t.last() } })
        val friend = Trophies.tap(activity, board, "KiraNova")
        assertEquals(TrophyListActivity::class.java.name, friend.component!!.className)
        // The friend's list opens with a game id of its own, not the one shown here.
        assertNotEquals(activity.viewModel.game.id, friend.getLongExtra(TrophyListActivity.EXTRA_GAME_ID, 0))
        // A refresh that ends on another tab leaves that tab's header: the other pages are not shown.
        val sessions = activity.viewModel.trophySessions.value
        activity.viewModel.fetchTrophyList()
        // Identity, not equality: the wait ends once the view model holds a new sessions value,
        // even one equal to the old.
        TestSupport.waitFor { activity.viewModel.trophySessions.value !== sessions }
        // No state marks the header as settled after the refresh, so a fixed 600 ms of wall time
        // passes before it is read.
        val settled = System.currentTimeMillis() + 600
        TestSupport.waitFor { System.currentTimeMillis() > settled }
        // Still the friends page header, with 3 players, not the one of the trophies page.
        assertEquals(listOf("PS4", "3", activity.getString(R.string.trophy_list_header_friends)), TestSupport.texts(header).take(3))

        // A trophy row opens its details.
        Trophies.tab(activity, 0)
        val details = Trophies.tap(activity, activity.findViewById(R.id.trophyListRecyclerView), "Navigator")
        assertEquals(TrophyDetailsActivity::class.java.name, details.component!!.className)
        // The extra carries the database id of the tapped trophy, looked up here by its title.
        assertEquals(db.trophyDao().getTrophyList(activity.viewModel.game.id).first { it.title == "Navigator" }.id,
            details.getLongExtra(TrophyDetailsActivity.EXTRA_TROPHY_ID, 0))
    }

    @Test
    fun levelForKnownTrophyCounts() {
        // 1 platinum, 2 gold, 1 silver and 3 bronze make 555 points: level 10 at 25 %.
        val points = TrophyCalculator.PLATINUM_POINTS + 2 * TrophyCalculator.GOLD_POINTS + TrophyCalculator.SILVER_POINTS + 3 * TrophyCalculator.BRONZE_POINTS
        assertEquals(10, TrophyCalculator.getLevel(points))
        assertEquals(25.0, TrophyCalculator.getProgress(points), 0.0)
        // Points and levels at the edges: 0 is level 1, 60 is already level 2, 5939 is still level
        // 99 and 5940 is level 100.
        assertEquals(listOf(1, 2, 99, 100, 200), listOf(0, 60, 5939, 5940, 14940).map { TrophyCalculator.getLevel(it) })
    }

    @Test
    fun trophiesEarnedAtOneMomentAverageOverOneDay() {
        val at = java.util.Date(1_000_000)
        // Two bronze trophies, tags 0 and 1, both carrying the same date 1000000 ms after the
        // epoch.
        val trophies = (0..1).map { PSNTrophy(0, it, 1, "T$it", null, null, at, null, 1, 10f, PSNTrophy.BRONZE, false, null, null, false, false, null, false, null) }
        // Zero elapsed time counts as one day, so 2 trophies give 2 per day rather than a division
        // by zero.
        assertEquals(2f, TrophyStatsUtils(trophies).averageTrophyPerDay)
    }

    @Test
    fun everyFilterAndSortKeepsOneHeaderPerDlcGroup() {
        val activity = Trophies.openGame()
        fun pick(label: String): List<String> {
            // The floating button opens the sort and filter menu; popup() then picks the item with
            // that label.
            activity.fab.performClick()
            TestSupport.popup(label)
            return Trophies.names(activity)
        }
        // The base game's header shows no name, so it reads as empty brackets.
        val base = "[]"
        val dlc = "[Deep Space]"
        // By name, each group is sorted alphabetically on its own, and the DLC group still follows
        // the base one.
        assertEquals(listOf(base, "Lift-off", "Lightspeed", "Master of the Stars", "Mechanic", "Navigator", "Secret Cargo",
            dlc, "Deep Diver", "Into the Deep"), pick(activity.getString(R.string.sort_trophies_name)))
        assertEquals(listOf(base, "Master of the Stars", "Lightspeed", "Navigator", "Secret Cargo", "Mechanic", "Lift-off",
            dlc, "Into the Deep", "Deep Diver"), pick(activity.getString(R.string.sort_trophies_recent)))
        // For this game, type order and PSN order give the same list.
        assertEquals(listOf(base, "Master of the Stars", "Lightspeed", "Navigator", "Lift-off", "Mechanic", "Secret Cargo",
            dlc, "Into the Deep", "Deep Diver"), pick(activity.getString(R.string.sort_trophies_type)))
        assertEquals(listOf(base, "Master of the Stars", "Lightspeed", "Navigator", "Secret Cargo", "Mechanic", "Lift-off",
            dlc, "Into the Deep", "Deep Diver"), pick(activity.getString(R.string.sort_trophies_rarity)))
        assertEquals(listOf(base, "Master of the Stars", "Lightspeed", "Navigator", "Lift-off", "Mechanic", "Secret Cargo",
            dlc, "Into the Deep", "Deep Diver"), pick(activity.getString(R.string.sort_trophies_psn)))
        // A group with nothing left after filtering loses its header.
        assertEquals(listOf(dlc, "Deep Diver"), pick(activity.getString(R.string.filter_trophies_missing)))
        // Obtained drops only Deep Diver, the one missing trophy, which sits in the DLC group.
        assertEquals(listOf(base, "Master of the Stars", "Lightspeed", "Navigator", "Lift-off", "Mechanic", "Secret Cargo",
            dlc, "Into the Deep"), pick(activity.getString(R.string.filter_trophies_obtained)))
        // All brings back 8 trophies and 2 headers.
        assertEquals(10, pick("All").size)
        // The choice is kept for the next opening.
        pick(activity.getString(R.string.filter_trophies_missing))
        // A new activity on the same intent starts with the missing filter still applied.
        assertEquals(listOf(dlc, "Deep Diver"), Trophies.names(Trophies.open(activity.intent)))
    }

    @Test
    fun theSpoilerMenuHidesAndShowsHiddenTrophiesNotYetEarned() {
        val own = Trophies.openGame()
        Trophies.tab(own, 3)
        // KiraNova has not earned the hidden "Secret Cargo".
        val activity = Trophies.open(Trophies.tap(own, own.findViewById(R.id.profileLeaderboardRecyclerView), "KiraNova"))
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.trophyListToolbar)
        fun spoiler(): List<String> {
            // Item 999 is the spoiler toggle, as the title checks below show; acting on it flips
            // the hiding.
            toolbar.menu.performIdentifierAction(999, 0)
            TestSupport.waitFor { true }
            return Trophies.names(activity)
        }
        assertTrue("Secret Cargo" in Trophies.names(activity))
        assertEquals(activity.getString(R.string.menu_hide_spoilers), toolbar.menu.findItem(999).title)
        // Hidden and unearned, Secret Cargo is now listed as ???, and the item offers the opposite
        // action.
        assertTrue("???" in spoiler())
        assertEquals(activity.getString(R.string.menu_show_spoilers), toolbar.menu.findItem(999).title)
        assertTrue("Secret Cargo" in spoiler())
    }

    @Test
    fun aNewlyEarnedPlatinumIsCelebratedOnceAndSharedAsAScreenshot() {
        val activity = Trophies.openGame()
        val congrats = activity.findViewById<View>(R.id.trophyListCongratsView)
        assertEquals(View.GONE, congrats.visibility)
        // The platinum as stored before it was earned; the next fetch brings it earned.
        val game = activity.viewModel.game.id
        // Stores the platinum as not yet earned, clearing both its date and its timestamp.
        db.trophyDao().updateAll(db.trophyDao().getTrophyList(game).filter { it.type == "APLATINUM" }
            .map { it.copy(dateEarned = null, dateEarnedTimestamp = null) })
        TestSupport.waitFor { true }
        // A change in the database alone does not raise the celebration; only the fetch after the
        // pull below does.
        assertEquals(View.GONE, congrats.visibility)
        pull(activity.findViewById(R.id.trophyListSwipeToRefresh))
        // The fetch brings the platinum earned again; the wait holds until the view is shown.
        TestSupport.waitFor(20000) { congrats.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.trophy_list_platinum_share_button),
            activity.findViewById<TextView>(R.id.trophyListShareButton).text.toString())

        shadowOf(YaPSNappApplication.instance).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.trophyListShareButton).performClick()
        TestSupport.waitFor { true }
        val chooser = shadowOf(activity).nextStartedActivity
        // The started intent is a chooser, and the send intent it offers is carried in
        // EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The screenshot's file name is the game title followed by _plat.jpg.
        assertTrue(share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.path!!.endsWith("Star Voyage_plat.jpg"))

        activity.findViewById<View>(R.id.trophyListCloseCongratsButton).performClick()
        // Fetched again, the platinum is no longer new.
        pull(activity.findViewById(R.id.trophyListSwipeToRefresh))
        // The test first waits for refreshing to end, then pauses briefly, so a celebration raised
        // late would still be seen before the GONE check.
        TestSupport.waitFor(20000) { activity.viewModel.isRefreshing.value == false }
        Thread.sleep(300)
        TestSupport.waitFor { true }
        assertEquals(View.GONE, congrats.visibility)
        assertFalse(db.trophyDao().getTrophyList(game).any { it.isNew == true })
    }
}
