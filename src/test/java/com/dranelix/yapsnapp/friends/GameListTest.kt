/*
 * Robolectric tests for the own-games list, plus a paid-mode class that checks what a refresh
 * fetches beyond the list itself. The Games helper opens the screen through the drawer, reads row
 * titles, deletes game rows with raw SQL and runs a pull-to-refresh that waits until the list and
 * spinner settle. Each class starts the local server once before its tests, and every test resets
 * the repositories first, so each test begins from the same data. PaidRefreshTest sets an owned
 * premium SKU on BillingStandIn before its tests and clears it afterwards, so classes that run
 * later see the free version again.
 */
package com.dranelix.yapsnapp.friends

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.billingclient.api.BillingStandIn
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.TestSupport
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.activities.MainActivity
import com.dranelix.yapsnapp.activities.TrophyListActivity
import com.dranelix.yapsnapp.api.YaPSNappService
import com.dranelix.yapsnapp.database.entities.PSNGame
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.pixplicity.easyprefs.library.Prefs
import com.sun.net.httpserver.HttpServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress

/** The own games screen, opened from the drawer's Profile item. */
object Games {
    private val db get() = YaPSNappApplication.db
    /**
     * Read again from the database on every access; the !! makes a test fail at once if the
     * connected email has no master profile.
     */
    val master get() = db.profileDao().getMasterProfile(TestSupport.EMAIL)!!
    /**
     * Looks the game up by title under the master profile on each call, so the apply blocks in the
     * tests change a fresh copy that is then written back through the DAO.
     */
    fun game(title: String): PSNGame = TestSupport.game(title, master.id)

    /**
     * Returns the recycler right after the drawer switch, before any rows are bound, so callers
     * wait for titles rather than reading them at once.
     */
    fun open(main: MainActivity): RecyclerView {
        Connected.drawer(main, R.id.nav_profile)
        return main.findViewById(R.id.gameListRecyclerView)
    }

    fun titles(list: RecyclerView) = Connected.texts(list, R.id.gameName)

    fun delete(game: PSNGame) {
        // The row is removed with SQL on the open helper rather than through a DAO method, so the
        // next line asks Room's invalidation tracker to check the tables again; this lets the
        // list's observers see the deletion, which the size-2 waits depend on.
        db.openHelper.writableDatabase.execSQL("DELETE FROM GAME WHERE ID = ?", arrayOf<Any>(game.id))
        db.invalidationTracker.refreshVersionsAsync()
    }

    /** Pulls, waits for the list to hold the three games again and the spinner to stop. */
    fun pullAndWait(main: MainActivity, list: RecyclerView) {
        TestSupport.pull(main.findViewById(R.id.gameListSwipeToRefresh))
        // Three is the number of games the server's data gives the master profile. Waiting for the
        // titles before the spinner keeps the spinner check from passing before the refresh has
        // started.
        TestSupport.waitFor { titles(list).size == 3 }
        TestSupport.waitFor { !main.findViewById<SwipeRefreshLayout>(R.id.gameListSwipeToRefresh).isRefreshing }
    }
}

@RunWith(RobolectricTestRunner::class)
class GameListTest {
    companion object {
        /**
         * One server serves every test in the class.
         */
        @BeforeClass @JvmStatic fun server() { TestSupport.startServer() }
    }

    /**
     * Runs before each test, so accounts and cached data from one test don't reach the next.
     */
    @Before fun reset() = TestSupport.resetRepositories()

    private val db get() = YaPSNappApplication.db
    /**
     * The filter button only opens a popup; callers then tap a label in it with TestSupport.popup.
     */
    private fun fab(main: MainActivity) { main.findViewById<View>(R.id.gameListFilterButton).performClick() }

    @Test
    fun ownGamesShowRefreshAndOpenTheTrophies() {
        val main = Connected.main()
        val list = Games.open(main)
        // This is the order the list shows before any sort or filter is picked.
        TestSupport.waitFor { Games.titles(list) == listOf("Star Voyage", "Pixel Racer", "Castle Quest") }
        assertEquals("DranPlayer", main.findViewById<CollapsingToolbarLayout>(R.id.gameListCollapsingToolbarLayout).title)

        // A game gone from the database comes back with a pull, even with a stored total missing.
        Games.delete(Games.game("Pixel Racer"))
        // A null total checks that the refresh still works when a game has no stored trophy count.
        db.gameDao().update(Games.game("Star Voyage").apply { total = null })
        TestSupport.waitFor { Games.titles(list).size == 2 }
        Games.pullAndWait(main, list)

        // Tapping a row must start TrophyListActivity with the game's id. The -1 default can't
        // equal a stored id, so a missing extra fails the assert.
        TestSupport.rows(list).first { it.findViewById<TextView>(R.id.gameName).text == "Castle Quest" }.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(TrophyListActivity::class.java.name, intent.component!!.className)
        assertEquals(Games.game("Castle Quest").id, intent.getLongExtra("extra_game_id", -1))
    }

    @Test
    fun aRefusedRefreshShowsTheServersErrorAndStopsTheSpinner() {
        val main = Connected.main()
        val list = Games.open(main)
        TestSupport.waitFor { Games.titles(list).size == 3 }
        // A username the server doesn't know makes the next pull fail with the server's own
        // message, while the three rows already loaded stay in place.
        db.profileDao().update(Games.master.apply { username = "Nobody" })
        TestSupport.pull(main.findViewById(R.id.gameListSwipeToRefresh))
        TestSupport.waitFor { TestSupport.texts(main.window.decorView).any { it.contains("Unknown profile Nobody") } }
        TestSupport.waitFor { !main.findViewById<SwipeRefreshLayout>(R.id.gameListSwipeToRefresh).isRefreshing }
        assertEquals(3, Games.titles(list).size)

        // An answer with no error and no game list is a profile without games: the spinner stops too.
        val noGames = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(200, 2); it.responseBody.use { body -> body.write("{}".toByteArray()) } }
            start()
        }
        // The real service is kept and put back in the finally block, so a timeout here can't
        // leave later tests pointed at the stopped server.
        val api = YaPSNappApplication.api
        YaPSNappApplication.api = YaPSNappService.create("http://localhost:${noGames.address.port}")
        TestSupport.pull(main.findViewById(R.id.gameListSwipeToRefresh))
        try {
            TestSupport.waitFor { !main.findViewById<SwipeRefreshLayout>(R.id.gameListSwipeToRefresh).isRefreshing }
        } finally {
            YaPSNappApplication.api = api
            noGames.stop(0)
        }
        assertEquals(3, Games.titles(list).size)
    }

    @Test
    fun platformFilterSortsCardsAndHiddenGamesFollowTheirPreferences() {
        val main = Connected.main()
        val list = Games.open(main)
        TestSupport.waitFor { Games.titles(list).size == 3 }
        // The values give each sort its own order. Progress runs 90, 50, 10; trophy totals run 9,
        // 5, 1, so Castle Quest comes first there; Name is alphabetical.
        db.gameDao().update(Games.game("Pixel Racer").apply { progress = 90; total = 1 })
        db.gameDao().update(Games.game("Castle Quest").apply { progress = 50; total = 9 })
        db.gameDao().update(Games.game("Star Voyage").apply { progress = 10; total = 5 })
        mapOf("Progress" to listOf("Pixel Racer", "Castle Quest", "Star Voyage"), "Name" to listOf("Castle Quest", "Pixel Racer", "Star Voyage"),
            "Trophies" to listOf("Castle Quest", "Star Voyage", "Pixel Racer"), "Last played" to listOf("Star Voyage", "Pixel Racer", "Castle Quest"))
            .forEach { (label, order) ->
                fab(main); TestSupport.popup(label)
                TestSupport.waitFor { Games.titles(list) == order }
            }
        // Filters apply on top of the last sort picked, Last played, which is why All platforms
        // gives the same order as that sort. PS3 matches no game and gives an empty list.
        mapOf("PS Vita" to listOf("Castle Quest"), "PS3" to listOf(), "All platforms" to listOf("Star Voyage", "Pixel Racer", "Castle Quest"),
            "PS4" to listOf("Star Voyage", "Pixel Racer")).forEach { (label, games) ->
            fab(main); TestSupport.popup(label)
            TestSupport.waitFor { Games.titles(list) == games }
        }

        // Cards: the menu item switches the layout, and the choice is kept when the screen opens again.
        shadowOf(main).clickMenuItem(123)
        assertTrue(list.layoutManager is GridLayoutManager)
        assertTrue(TestSupport.rows(list).all { it is CardView })
        // With hidden games off and Pixel Racer confidential, the reopened list shows only Star
        // Voyage: the PS4 filter picked last still excludes Castle Quest.
        Prefs.putBoolean(PreferencesKey.preference_show_hidden_games, false)
        db.gameDao().update(Games.game("Pixel Racer").apply { confidential = true })
        val again = Games.open(main)
        TestSupport.waitFor { Games.titles(again) == listOf("Star Voyage") }
        assertTrue(again.layoutManager is GridLayoutManager)
        assertTrue(TestSupport.rows(again).all { it is CardView })
        // The menu item's title now offers the list layout, which shows the grid choice survived
        // reopening the screen.
        assertEquals("Show as list", shadowOf(main).optionsMenu.findItem(123).title)
    }
}

/** Paid: a refresh also fetches the games of friends, and the trophies of games, with new trophies. */
@RunWith(RobolectricTestRunner::class)
class PaidRefreshTest {
    companion object {
        /**
         * Premium is owned before any test runs, and the matching AfterClass clears the owned
         * SKUs.
         */
        @BeforeClass @JvmStatic fun paid() { TestSupport.startServer(); BillingStandIn.setOwnedSkusForTests("yapsnapp.premium") }
        @AfterClass @JvmStatic fun free() { BillingStandIn.setOwnedSkusForTests() }
    }

    @Before fun reset() = TestSupport.resetRepositories()

    @Test
    fun aRefreshFetchesTrophiesOfGamesWithNewOnesBesideANewGame() {
        val main = Connected.main()
        val list = Games.open(main)
        TestSupport.waitFor { Games.titles(list).size == 3 }
        // A stored total of 1 sets Star Voyage apart from the untouched games. The test then
        // expects its trophy list, 8 entries, to be fetched by the same pull that brings back the
        // deleted game.
        YaPSNappApplication.db.gameDao().update(Games.game("Star Voyage").apply { total = 1 })
        Games.delete(Games.game("Pixel Racer"))
        TestSupport.waitFor { Games.titles(list).size == 2 }
        Games.pullAndWait(main, list)
        TestSupport.waitFor { YaPSNappApplication.db.trophyDao().getTrophyList(Games.game("Star Voyage").id).size == 8 }
    }

    @Test
    fun aFriendsRefreshFetchesTheGamesOfFriendsWithNewTrophies() {
        val main = Connected.main()
        Connected.drawer(main, R.id.nav_friends)
        val db = YaPSNappApplication.db
        val kira = TestSupport.profile("KiraNova")
        // The friend gets a stored total of 1 and has all its games deleted. The friends pull must
        // then fetch that friend's games, which the wait detects by one known game id.
        db.profileDao().update(kira.apply { total = 1 })
        db.openHelper.writableDatabase.execSQL("DELETE FROM GAME WHERE PROFILE_ID = ?", arrayOf<Any>(kira.id))
        TestSupport.pull(main.findViewById(R.id.friendListSwipeToRefresh))
        TestSupport.waitFor { db.gameDao().getGameByPsnIdAndProfile("NPWR10002_00", kira.id) != null }
    }
}
