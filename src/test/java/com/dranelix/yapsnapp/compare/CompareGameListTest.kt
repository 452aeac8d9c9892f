/*
 * Tests the screen that compares the user's games with a friend's. The Compare object opens that
 * screen the way a user does: from the friends list in the main drawer, with a tap on the friend's
 * row. It also reads and taps rows by title. The tests cover the two headers and the merged list,
 * and a pull-to-refresh that brings back rows deleted straight from the database. They also check
 * each sort, the profile and platform filters with their indicator, which activity a tap opens for
 * games on one side or both, and the scroll-to-top button.
 */
package com.dranelix.yapsnapp.compare

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.TestSupport
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.activities.CompareGameListActivity
import com.dranelix.yapsnapp.activities.CompareTrophyListActivity
import com.dranelix.yapsnapp.activities.TrophyListActivity
import com.dranelix.yapsnapp.database.entities.PSNGame
import com.dranelix.yapsnapp.friends.Connected
import com.google.android.material.appbar.CollapsingToolbarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

/** The comparison with a friend, opened with a tap on the friend in the friend list. */
object Compare {
    /**
     * A getter, so each test reads the database of the application Robolectric made for that test
     * rather than keeping an old one.
     */
    val db get() = YaPSNappApplication.db
    fun profile(name: String) = TestSupport.profile(name)
    /**
     * The title maps to a psnId through TestSupport's fixed table, so only the four titles listed
     * there can be looked up; any other one fails on !!.
     */
    fun game(title: String, profile: String): PSNGame = TestSupport.game(title, profile(profile).id)

    /**
     * Starts from the connected main screen, opens the friends section through the drawer, taps
     * the named friend, and builds the comparison from the intent the main screen started.
     */
    fun with(friend: String): CompareGameListActivity {
        val main = Connected.main()
        Connected.drawer(main, R.id.nav_friends)
        val list = main.findViewById<RecyclerView>(R.id.friendListRecyclerView)
        // Rows are read only after both friend names are shown; a list with any other count makes
        // the wait time out.
        TestSupport.waitFor { Connected.texts(list, R.id.profileName).size == 2 }
        TestSupport.rows(list).first { it.findViewById<TextView>(R.id.profileName).text == friend }.performClick()
        return Robolectric.buildActivity(CompareGameListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    fun list(compare: CompareGameListActivity): RecyclerView = compare.findViewById(R.id.gameListRecyclerView)
    fun titles(compare: CompareGameListActivity) = Connected.texts(list(compare), R.id.gameName)
    fun tap(compare: CompareGameListActivity, title: String) =
        TestSupport.rows(list(compare)).first { it.findViewById<TextView>(R.id.gameName).text == title }.performClick()
}

@RunWith(RobolectricTestRunner::class)
class CompareGameListTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestSupport.startServer() }
    }

    @Before fun reset() = TestSupport.resetRepositories()

    @Test
    fun aFriendTapShowsBothHeadersTheMergedGamesRefreshesBothSidesAndOpensACommonGame() {
        // KiraNova is the friend in the test data; DranPlayer is the own, master profile.
        val compare = Compare.with("KiraNova")
        TestSupport.waitFor { Compare.titles(compare).size == 3 }
        assertEquals(listOf("Pixel Racer", "Star Voyage", "Castle Quest"), Compare.titles(compare))  // friend's most recent first
        TestSupport.waitFor { compare.findViewById<CollapsingToolbarLayout>(R.id.gameListCollapsingToolbarLayout).title == "KiraNova" }
        // The friend's header with its counts, the own one with its counts beside them.
        val (own, friend) = Compare.profile("DranPlayer") to Compare.profile("KiraNova")
        // Reads the current text of the TextView with the given id on the comparison screen.
        fun text(id: Int) = compare.findViewById<TextView>(id).text.toString()
        // Each level and progress text is built from the stored profile, for example "Level 12"
        // and "45%" for level 12 and progress 45.
        assertEquals(listOf("Level ${friend.level}", "${friend.progress}%", "Level ${own.level}", "${own.progress}%"),
            listOf(text(R.id.gameListHeaderLevelFriend), text(R.id.gameListHeaderLevelProgressFriend), text(R.id.gameListHeaderLevel), text(R.id.gameListHeaderLevelProgress)))
        assertEquals(listOf(friend.platinum, own.platinum, friend.total, own.total).map { it.toString() },
            listOf(text(R.id.headerTrophyPlatinum), text(R.id.headerTrophyPlatinumTotal), text(R.id.headerTrophyTotal), text(R.id.headerTrophyTotalTotal)))

        // A game gone from each side comes back with one pull.
        listOf(Compare.game("Castle Quest", "DranPlayer"), Compare.game("Pixel Racer", "KiraNova")).forEach {
            // Raw SQL goes around the DAO; the next line asks Room to look for table changes, so
            // the LiveData over GAME runs its query again.
            Compare.db.openHelper.writableDatabase.execSQL("DELETE FROM GAME WHERE ID = ?", arrayOf<Any>(it.id))
        }
        Compare.db.invalidationTracker.refreshVersionsAsync()
        // Castle Quest was only the own profile's, so it leaves the list; Pixel Racer stays, since
        // the own profile still has it.
        TestSupport.waitFor { Compare.titles(compare) == listOf("Pixel Racer", "Star Voyage") }
        // The pull runs the refresh listener directly, and both sides are fetched from the server
        // again, which puts the deleted rows back.
        TestSupport.pull(compare.findViewById(R.id.gameListSwipeToRefresh))
        TestSupport.waitFor { Compare.titles(compare) == listOf("Pixel Racer", "Star Voyage", "Castle Quest") }
        // The spinner has to stop, which shows the refresh finished rather than only the rows
        // coming back.
        TestSupport.waitFor { !compare.findViewById<SwipeRefreshLayout>(R.id.gameListSwipeToRefresh).isRefreshing }

        // A game both own opens the comparison of its trophies with both game ids.
        Compare.tap(compare, "Star Voyage")
        val intent = shadowOf(compare).nextStartedActivity
        assertEquals(CompareTrophyListActivity::class.java.name, intent.component!!.className)
        // The extras are checked against each side's own row id for the same title, which differ
        // because each profile stores its own copy.
        assertEquals(Compare.game("Star Voyage", "DranPlayer").id, intent.getLongExtra("extra_game_id", -1))
        assertEquals(Compare.game("Star Voyage", "KiraNova").id, intent.getLongExtra("extra_game_id_friend", -1))
    }

    @Test
    fun everySortAndProfileAndPlatformFilterOnAKnownPairOfLists() {
        val compare = Compare.with("KiraNova")
        TestSupport.waitFor { Compare.titles(compare).size == 3 }
        // Alpha Zone is the friend's alone; sorts read the friend's game, else the own one.
        Compare.db.gameDao().insertAll(listOf(Compare.game("Pixel Racer", "KiraNova").copy(id = 0, psnId = "NPWR10009_00", title = "Alpha Zone", source = "PS3")))
        // Sets a game's progress, its last-played date as a number of days after the epoch (day 3
        // is 259,200,000 ms), and its trophy total.
        fun set(title: String, side: String, progress: Int, day: Int, total: Int) =
            Compare.db.gameDao().update(Compare.game(title, side).apply { this.progress = progress; lastPlayed = Date(day * 86_400_000L); this.total = total })
        set("Alpha Zone", "KiraNova", 50, 1, 40)
        set("Pixel Racer", "KiraNova", 100, 3, 4)
        set("Star Voyage", "KiraNova", 23, 2, 8)
        set("Castle Quest", "DranPlayer", 25, 4, 3)
        // Most recent, the default: Castle Quest (day 4), Pixel Racer (3), Star Voyage (2), Alpha
        // Zone (1).
        TestSupport.waitFor { Compare.titles(compare) == listOf("Castle Quest", "Pixel Racer", "Star Voyage", "Alpha Zone") }
        val fab = compare.findViewById<View>(R.id.gameListFilterButton)
        val indicator = compare.findViewById<View>(R.id.gameListFilterIndicator)

        // Progress goes 100, 50, 25, 23 and Trophies goes by total 40, 8, 4, 3, each highest
        // first; Name is alphabetical; each popup entry replaces the sort before.
        mapOf("Progress" to listOf("Pixel Racer", "Alpha Zone", "Castle Quest", "Star Voyage"),
            "Name" to listOf("Alpha Zone", "Castle Quest", "Pixel Racer", "Star Voyage"),
            "Trophies" to listOf("Alpha Zone", "Star Voyage", "Pixel Racer", "Castle Quest"),
            "Most recent" to listOf("Castle Quest", "Pixel Racer", "Star Voyage", "Alpha Zone")).forEach { (label, order) ->
            fab.performClick(); TestSupport.popup(label)
            TestSupport.waitFor { Compare.titles(compare) == order }
        }
        // Name is chosen first, so each profile filter's expected list below is in alphabetical
        // order.
        fab.performClick(); TestSupport.popup("Name")
        mapOf("Games in common" to listOf("Pixel Racer", "Star Voyage"), "KiraNova" to listOf("Alpha Zone", "Pixel Racer", "Star Voyage"),
            "DranPlayer" to listOf("Castle Quest", "Pixel Racer", "Star Voyage"),
            "Both profiles" to listOf("Alpha Zone", "Castle Quest", "Pixel Racer", "Star Voyage")).forEach { (label, games) ->
            fab.performClick(); TestSupport.popup("Profiles"); TestSupport.popup(label)
            TestSupport.waitFor { Compare.titles(compare) == games }
        }
        // After "Both profiles" the indicator is hidden, as with no filter on.
        assertFalse(indicator.isShown)
        // PS3 matches only Alpha Zone, the row given that source above; the data puts Castle Quest
        // alone on PS Vita.
        mapOf("PS3" to listOf("Alpha Zone"), "PS Vita" to listOf("Castle Quest"), "PS4" to listOf("Pixel Racer", "Star Voyage"),
            "All platforms" to listOf("Alpha Zone", "Castle Quest", "Pixel Racer", "Star Voyage")).forEach { (label, games) ->
            fab.performClick(); TestSupport.popup("Platform"); TestSupport.popup(label)
            TestSupport.waitFor { Compare.titles(compare) == games }
        }
        fab.performClick(); TestSupport.popup("Platform"); TestSupport.popup("PS4")
        fab.performClick(); TestSupport.popup("Profiles"); TestSupport.popup("KiraNova")
        // The platform and profile filters stack: PS4 games that KiraNova owns.
        TestSupport.waitFor { Compare.titles(compare) == listOf("Pixel Racer", "Star Voyage") }
        assertTrue(indicator.isShown)
        fab.performClick(); TestSupport.popup("Clear filters")
        // Clearing the filters also brings back the Most recent order, not the Name order chosen
        // before.
        TestSupport.waitFor { Compare.titles(compare) == listOf("Castle Quest", "Pixel Racer", "Star Voyage", "Alpha Zone") }
        assertFalse(indicator.isShown)

        // One side opens that side's game alone; both sides open the comparison.
        mapOf("Alpha Zone" to Compare.game("Alpha Zone", "KiraNova"), "Castle Quest" to Compare.game("Castle Quest", "DranPlayer")).forEach { (title, game) ->
            Compare.tap(compare, title)
            val intent = shadowOf(compare).nextStartedActivity
            assertEquals(TrophyListActivity::class.java.name, intent.component!!.className)
            assertEquals(game.id, intent.getLongExtra("extra_game_id", -1))
        }
    }

    @Test
    fun theScrollToTopButtonShowsPastTheNinthGameAndTakesTheListBack() {
        val compare = Compare.with("KiraNova")
        val list = Compare.list(compare)
        TestSupport.waitFor { list.adapter!!.itemCount == 3 }
        val base = Compare.game("Pixel Racer", "KiraNova")
        // Twenty more rows, Game 10 to Game 29, each with its own psnId (NPWR10010_00 to
        // NPWR10029_00), bring the count from 3 to 23.
        Compare.db.gameDao().insertAll((10..29).map { base.copy(id = 0, psnId = "NPWR100${it}_00", title = "Game $it") })
        TestSupport.waitFor { list.adapter!!.itemCount == 23 }
        val button = compare.findViewById<View>(R.id.scrollToTop)
        // 22 is the last index of the 23 rows.
        list.smoothScrollToPosition(22)
        // Five seconds of looper time lets the smooth scroll animation finish before the positions
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Index 8 is the ninth game, so a first fully visible index above 8 means the list is past
        // it.
        assertTrue((list.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() > 8)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // The button takes the list back to index 0 and hides itself again.
        assertEquals(0, (list.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())
        assertEquals(View.GONE, button.visibility)
    }
}
