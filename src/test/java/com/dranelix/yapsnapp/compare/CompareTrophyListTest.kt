/*
 * Robolectric UI tests of the comparison trophy screen for one game held by both the own profile
 * and a friend. The server is started once for the class and the repositories are reset before
 * each test. open() reaches the screen from the compared game list by taking the intent that list
 * started and building the trophy activity from it. Small helpers read the laid-out rows as texts
 * and drive the toolbar menu and the floating button's popup. The tests then change the database
 * directly to check that the screen follows it, refreshes, filters, sorts and hides spoilers, and
 * what a pull does when no requests are left.
 */
package com.dranelix.yapsnapp.compare

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.TestSupport
import com.dranelix.yapsnapp.activities.CompareGameListActivity
import com.dranelix.yapsnapp.activities.CompareTrophyListActivity
import com.dranelix.yapsnapp.activities.TrophyDetailsActivity
import com.dranelix.yapsnapp.activities.TrophyListActivity
import com.dranelix.yapsnapp.database.entities.Request
import com.dranelix.yapsnapp.ui.views.StickyHeaderDecoration
import com.google.android.material.appbar.CollapsingToolbarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class CompareTrophyListTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestSupport.startServer() }
    }

    @Before fun reset() = TestSupport.resetRepositories()

    /** Star Voyage compared with KiraNova: opened from the friend list, trophies fetched on the first empty list. */
    private lateinit var games: CompareGameListActivity

    /**
     * Waits for the three compared titles before tapping, so the tapped row exists. The trophy
     * activity is built from the intent the game list started. The wait for eight trophy names
     * gets a longer timeout than the other waits.
     */
    private fun open(): CompareTrophyListActivity {
        games = Compare.with("KiraNova")
        TestSupport.waitFor { Compare.titles(games).size == 3 }
        Compare.tap(games, "Star Voyage")
        val compare = Robolectric.buildActivity(CompareTrophyListActivity::class.java, shadowOf(games).nextStartedActivity).setup().get()
        TestSupport.waitFor(20000) { names(compare).size == 8 }
        return compare
    }

    private fun list(compare: CompareTrophyListActivity) = compare.findViewById<RecyclerView>(R.id.trophyListRecyclerView)
    /** Each row as its texts; a DLC header row starts with its name, the game's own with its counts. */
    private fun rows(compare: CompareTrophyListActivity) = TestSupport.rows(list(compare)).map { TestSupport.texts(it) }
    /**
     * Only rows holding a trophyName view give a name, so header rows drop out and the result
     * lists trophies alone.
     */
    private fun names(compare: CompareTrophyListActivity) =
        TestSupport.rows(list(compare)).mapNotNull { it.findViewById<TextView>(R.id.trophyName)?.text?.toString() }
    private fun menu(compare: CompareTrophyListActivity, item: Int) {
        // performIdentifierAction with flags 0 runs the item's action as a tap on it would.
        compare.findViewById<Toolbar>(R.id.trophyListToolbar).menu.performIdentifierAction(item, 0)
        TestSupport.waitFor { true }
    }
    private fun fab(compare: CompareTrophyListActivity, label: String) {
        // The label must match the popup entry's displayed text exactly.
        compare.findViewById<View>(R.id.fab).performClick(); TestSupport.popup(label)
    }

    @Test
    fun aCommonGameShowsBothSidesTrophiesByDlcRefreshesAndOpensATrophy() {
        val compare = open()
        val rows = rows(compare)
        // One header per DLC group; a row shows the friend's earned date, then the own one.
        assertEquals("Deep Space", rows[0][0])
        assertEquals(listOf("Into the Deep", "Deep Diver"), rows.subList(1, 3).map { it[0] })
        // With the DLC header at 0, its two trophies at 1 and 2, the game's own header at 3 and
        // Master of the Stars at 4, Lightspeed lands at index 5.
        assertEquals(listOf("Lightspeed", "Finish the story on hard.", "8.1%", "05/12/2026 18:40", "10/12/2026 20:05"), rows[5])
        assertEquals("Star Voyage", compare.findViewById<CollapsingToolbarLayout>(R.id.trophyListCollapsingToolbarLayout).title)
        fun text(id: Int) = compare.findViewById<TextView>(id).text.toString()
        // The friend's progress text has a space before the percent sign and the own one has none;
        // each is built from the stored game of that side.
        assertEquals(listOf("${Compare.game("Star Voyage", "KiraNova").progress} %", "${Compare.game("Star Voyage", "DranPlayer").progress}%"),
            listOf(text(R.id.trophyListHeaderProgressText), text(R.id.trophyListHeaderProgressTextCompare)))
        // The sticky header drawn over the list: the friend's earned trophies of the group beside the own ones.
        list(compare).draw(Canvas(Bitmap.createBitmap(1080, 4000, Bitmap.Config.ARGB_8888)))
        // The list is drawn first so the decoration has a header view to read. mHeaderView is
        // reached by reflection because getDeclaredField with setAccessible is needed for a
        // non-public field.
        val sticky = StickyHeaderDecoration::class.java.getDeclaredField("mHeaderView").apply { isAccessible = true }
        // After the group name come five count and "/total" pairs.
        assertEquals(listOf("Deep Space", "0", "/0", "0", "/1", "0", "/0", "0", "/0", "0", "/1"),
            TestSupport.texts(sticky.get(list(compare).getItemDecorationAt(0)) as View))

        // Lightspeed gone from both sides' games comes back on both with one pull.
        fun lightspeed(side: String) = Compare.db.trophyDao().getTrophyList(Compare.game("Star Voyage", side).id).firstOrNull { it.title == "Lightspeed" }
        listOf("KiraNova", "DranPlayer").forEach {
            // Removes Lightspeed by id from each side's game through raw SQL, outside the DAO.
            Compare.db.openHelper.writableDatabase.execSQL("DELETE FROM TROPHY WHERE ID = ?", arrayOf<Any>(lightspeed(it)!!.id))
        }
        // refreshVersionsAsync asks Room to check the tables now, so the observed list sees the
        // deletion and drops from eight names to seven.
        Compare.db.invalidationTracker.refreshVersionsAsync()
        TestSupport.waitFor { names(compare).size == 7 }
        TestSupport.pull(compare.findViewById(R.id.trophyListSwipeToRefresh))
        // The refreshed row 5 must equal the copy captured before the deletion, which shows both
        // sides' dates came back.
        TestSupport.waitFor { rows(compare).getOrNull(5) == rows[5] }
        // Waits for the spinner to stop, so the pull has finished before the tap.
        TestSupport.waitFor { !compare.findViewById<SwipeRefreshLayout>(R.id.trophyListSwipeToRefresh).isRefreshing }

        // A tap opens the friend's trophy.
        TestSupport.rows(list(compare)).first { it.findViewById<TextView>(R.id.trophyName)?.text == "Lightspeed" }.performClick()
        val intent = shadowOf(compare).nextStartedActivity
        assertEquals(TrophyDetailsActivity::class.java.name, intent.component!!.className)
        // The id is read after the refresh, so it is the friend's newly inserted Lightspeed row;
        // the tap opens the friend's side, not the own one.
        assertEquals(lightspeed("KiraNova")!!.id, intent.getLongExtra("extra_trophy_id", -1))
    }

    @Test
    fun obtainedAndMissingFilterTheFriendsTrophiesAndEachSortOrdersEachGroup() {
        val compare = open()
        fab(compare, "Obtained trophies")
        // Obtained keeps only the three trophies the friend has earned, all in the game's own
        // group.
        TestSupport.waitFor { names(compare) == listOf("Lightspeed", "Navigator", "Lift-off") }
        assertEquals(3, rows(compare).size - 1)  // the DLC group, none obtained, has no header
        fab(compare, "Missing trophies")
        TestSupport.waitFor { names(compare) == listOf("Into the Deep", "Deep Diver", "Master of the Stars", "Mechanic", "Secret Cargo") }
        fab(compare, "All trophies")
        // Each sort keeps the DLC group first and orders inside each group. For example, Name puts
        // Deep Diver before Into the Deep, then sorts the base game's six trophies alphabetically.
        mapOf("Name" to listOf("Deep Diver", "Into the Deep", "Lift-off", "Lightspeed", "Master of the Stars", "Mechanic", "Navigator", "Secret Cargo"),
            "Recently earned" to listOf("Into the Deep", "Deep Diver", "Lightspeed", "Navigator", "Lift-off", "Master of the Stars", "Mechanic", "Secret Cargo"),
            "Type" to listOf("Into the Deep", "Deep Diver", "Master of the Stars", "Lightspeed", "Navigator", "Lift-off", "Mechanic", "Secret Cargo"),
            "Rarity" to listOf("Into the Deep", "Deep Diver", "Master of the Stars", "Lightspeed", "Navigator", "Secret Cargo", "Mechanic", "Lift-off"),
            "Default order" to listOf("Into the Deep", "Deep Diver", "Master of the Stars", "Lightspeed", "Navigator", "Lift-off", "Mechanic", "Secret Cargo"))
            .forEach { (label, order) ->
                fab(compare, label)
                TestSupport.waitFor { names(compare) == order }
            }

        // A filter that leaves nothing shows no trophy and fetches nothing.
        val requests = Compare.db.requestDao().getNbRequestsDoneSince(0)
        val friendTrophies = Compare.db.trophyDao().getTrophyList(Compare.game("Star Voyage", "KiraNova").id)
        // Gives every friend trophy an earned date, keeping those already set, so Missing matches
        // nothing.
        Compare.db.trophyDao().updateAll(friendTrophies.map { it.copy(dateEarned = it.dateEarned ?: Date()) })
        fab(compare, "Missing trophies")
        TestSupport.waitFor { names(compare).isEmpty() }
        // The sleep and the extra wait give a late fetch time to happen before the list and the
        // count are checked again.
        Thread.sleep(1000)
        TestSupport.waitFor { true }
        assertEquals(emptyList<String>(), names(compare))
        assertEquals(requests, Compare.db.requestDao().getNbRequestsDoneSince(0))
    }

    @Test
    fun spoilersToggledChangeTheListAtOnceAndFriendsListOnlyOpensTheFriendsGame() {
        val compare = open()
        // The own Secret Cargo, a hidden trophy, not earned: its name is a spoiler.
        val own = Compare.db.trophyDao().getTrophyList(Compare.game("Star Voyage", "DranPlayer").id).first { it.title == "Secret Cargo" }
        // apply clears both earned fields on the loaded entity before it is written back, so the
        // own Secret Cargo becomes unearned.
        Compare.db.trophyDao().updateAll(listOf(own.apply { dateEarned = null; dateEarnedTimestamp = null }))
        TestSupport.waitFor { names(compare).last() == "Secret Cargo" }
        // Item 999 toggles spoilers; the first press hides the name as ??? and retitles the item,
        // the second shows the name again.
        menu(compare, 999)
        TestSupport.waitFor { names(compare).last() == "???" }
        assertEquals("Show spoilers", compare.findViewById<Toolbar>(R.id.trophyListToolbar).menu.findItem(999).title)
        menu(compare, 999)
        TestSupport.waitFor { names(compare).last() == "Secret Cargo" }

        // Item 998 opens the plain trophy list of the friend's game, identified by its id in the
        // extra.
        menu(compare, 998)
        val intent = shadowOf(compare).nextStartedActivity
        assertEquals(TrophyListActivity::class.java.name, intent.component!!.className)
        assertEquals(Compare.game("Star Voyage", "KiraNova").id, intent.getLongExtra("extra_game_id", -1))
    }

    @Test
    fun withNoRequestsLeftAPullOnEitherScreenStopsItsSpinnerAndSuggestsPremium() {
        val compare = open()
        // Requests dated now count as recent, so this many leave no requests for the pulls.
        repeat(25) { Compare.db.requestDao().insert(Request(0, Request.REQUEST_TYPE_TROPHIES, "OK", Date())) }
        listOf(compare.findViewById<SwipeRefreshLayout>(R.id.trophyListSwipeToRefresh),
            games.findViewById<SwipeRefreshLayout>(R.id.gameListSwipeToRefresh)).forEach { swipe ->
            swipe.isRefreshing = true  // as the pull gesture does
            TestSupport.pull(swipe)
            // The spinner must stop even though no fetch is made.
            TestSupport.waitFor { !swipe.isRefreshing }
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            assertTrue(TestSupport.texts(dialog.window!!.decorView).contains(compare.getString(R.string.premium_dialog_title)))
            // Dismissed so the next screen's check does not find this dialog still open.
            dialog.dismiss()
        }
    }
}
