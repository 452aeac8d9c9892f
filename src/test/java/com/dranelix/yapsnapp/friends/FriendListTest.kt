/*
 * Robolectric UI tests of the friend list reached from the main screen's drawer. Connected gathers
 * shared steps: a connected main screen, drawer navigation, row texts, and the header background
 * flow through the gallery chooser and the crop screen. FriendListTest resets the repositories
 * before each test, edits profiles in the database directly to set up sort keys, favourites or
 * missing progress, and reads the result from the laid-out rows. Sorts and filters are picked from
 * the popup the filter button opens. The tests check that the choice persists when the screen is
 * opened again and that Clear filters brings back the default status order.
 */
package com.dranelix.yapsnapp.friends

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.budiyev.android.circularprogressbar.CircularProgressBar
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.TestSupport
import com.dranelix.yapsnapp.TestSupport.pull
import com.dranelix.yapsnapp.TestSupport.popup
import com.dranelix.yapsnapp.TestSupport.rows
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.activities.CompareGameListActivity
import com.dranelix.yapsnapp.activities.MainActivity
import com.dranelix.yapsnapp.activities.MessageListActivity
import com.dranelix.yapsnapp.utils.FileUtils
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.navigation.NavigationView
import com.pixplicity.easyprefs.library.Prefs
import com.yalantis.ucrop.UCropActivity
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
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Date

/** Connects the data file's account through the login screens and opens MainActivity. */
object Connected {
    fun main(): MainActivity = TestSupport.connectedMain()

    fun drawer(main: MainActivity, item: Int) {
        // Runs a drawer item's action by id, as a tap on it would.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        TestSupport.waitFor { true }
    }

    /** Laid-out rows of a list. */

    fun texts(list: RecyclerView, id: Int) = rows(list).map { it.findViewById<TextView>(id).text.toString() }



    /** Header menu: picture from the gallery through the crop, then restore, then last game played. */
    fun background(main: MainActivity) {
        val app = YaPSNappApplication.instance
        val master = YaPSNappApplication.db.profileDao().getMasterProfile(TestSupport.EMAIL)!!
        val picture = File(app.cacheDir, "picked.png")
        // A 40 by 20 PNG in the cache gives the chooser result a real file to point at.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture)
        shadowOf(main).clickMenuItem(R.id.action_change_background_from_gallery)
        // The started chooser intent is answered with the picture's file Uri, as a pick from the
        // gallery would be.
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.action)
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // The crop screen (replacement) writes the profile's background file and hands it back.
        val crop = shadowOf(main).nextStartedActivityForResult
        val file = File(FileUtils.getBackgroundImageFilePath(master.id.toString()))
        assertEquals(UCropActivity::class.java.name, crop.intent.component!!.className)
        // The crop's input must be the picked file, read from the extra UCrop uses.
        assertEquals(Uri.fromFile(picture), crop.intent.getParcelableExtra("com.yalantis.ucrop.InputUri"))
        // Building the crop activity runs it; it is expected to have set RESULT_OK and written the
        // profile's background file.
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get()
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).resultCode)
        assertTrue(file.length() > 0)
        // Passing the crop's result back to the main screen is what stores the file-based
        // background choice checked next.
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        TestSupport.waitFor { true }
        assertEquals(PreferencesKey.background_preference_from_file,
            Prefs.getString(PreferencesKey.background_preference_key, ""))
        // Restore and last game played drop the picture and keep the choice.
        mapOf(R.id.action_change_background_restore to PreferencesKey.background_preference_default,
            R.id.action_change_background_last_game_played to PreferencesKey.background_preference_last_game)
            .forEach { (item, value) ->
                file.writeText("x")
                shadowOf(main).clickMenuItem(item)
                assertFalse(file.exists())
                assertEquals(value, Prefs.getString(PreferencesKey.background_preference_key, ""))
            }
    }
}

@RunWith(RobolectricTestRunner::class)
class FriendListTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestSupport.startServer() }
    }

    @Before fun reset() = TestSupport.resetRepositories()

    private val db get() = YaPSNappApplication.db
    private fun friend(name: String) = TestSupport.profile(name)

    /**
     * Opens the screen through the drawer on each call, so calling it again reopens the screen.
     */
    private fun friends(main: MainActivity): RecyclerView {
        Connected.drawer(main, R.id.nav_friends)
        return main.findViewById(R.id.friendListRecyclerView)
    }

    private fun names(list: RecyclerView) = Connected.texts(list, R.id.profileName)
    private fun row(list: RecyclerView, name: String) = TestSupport.rows(list).first { it.findViewById<TextView>(R.id.profileName).text == name }
    private fun fab(main: MainActivity) { main.findViewById<View>(R.id.friendListFilterButton).performClick() }

    @Test
    fun friendsShowTheServersProfilesRefreshOpenTheComparisonAndSetTheHeaderBackground() {
        val main = Connected.main()
        val list = friends(main)
        TestSupport.waitFor { names(list).size == 2 }
        // Sorted, since this check does not depend on the list's order.
        assertEquals(listOf("BoltRunner", "KiraNova"), names(list).sorted())
        // Each profile's status order, which the Status sort uses: online first.
        assertEquals(listOf("0", "2"), listOf("BoltRunner", "KiraNova").map { friend(it).statusOrder })
        TestSupport.waitFor { main.findViewById<CollapsingToolbarLayout>(R.id.friendListCollapsingToolbarLayout).title == "DranPlayer" }
        // The expanded header's avatar sits inside its progress ring, left of the level text.
        val avatar = main.findViewById<View>(R.id.headerAvatarScroll)
        TestSupport.waitFor { avatar.visibility == View.VISIBLE && avatar.width > 0 }
        val ring = main.findViewById<View>(R.id.friendListHeaderProgress)
        // The view's x position in the window, from the first slot of getLocationInWindow.
        fun left(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[0]
        // The avatar's left and right edges must both fall inside the ring's.
        assertTrue(left(avatar) >= left(ring) && left(avatar) + avatar.width <= left(ring) + ring.width)
        assertTrue(left(avatar) + avatar.width <= left(main.findViewById(R.id.friendListHeaderLevel)))

        // A friend gone from the database comes back with a pull.
        db.profileDao().delete(friend("KiraNova"))
        TestSupport.waitFor { names(list) == listOf("BoltRunner") }
        TestSupport.pull(main.findViewById(R.id.friendListSwipeToRefresh))
        TestSupport.waitFor { names(list).size == 2 }
        TestSupport.waitFor { !main.findViewById<SwipeRefreshLayout>(R.id.friendListSwipeToRefresh).isRefreshing }
        // A friend whose progress the server left out shows an empty bar.
        db.profileDao().update(friend("BoltRunner").apply { progress = null })
        // A null progress must be drawn as 0.
        TestSupport.waitFor { row(list, "BoltRunner").findViewById<CircularProgressBar>(R.id.profileProgress).progress == 0f }

        // A tap opens the comparison with both profile ids.
        row(list, "KiraNova").performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(CompareGameListActivity::class.java.name, intent.component!!.className)
        // The main id is the account's master profile, the friend id is the tapped profile.
        assertEquals(db.profileDao().getMasterProfile(TestSupport.EMAIL)!!.id, intent.getLongExtra("extra_main_profile_id", -1))
        assertEquals(friend("KiraNova").id, intent.getLongExtra("extra_friend_profile_id", -1))

        // Header background: a picked picture goes through the crop into the profile's file.
        Connected.background(main)
    }

    @Test
    fun everySortAndFilterFromThePopupIsKeptAndClearResetsThem() {
        val main = Connected.main()
        val list = friends(main)
        TestSupport.waitFor { names(list).size == 2 }
        // Sets the fields each sort reads. lastSeen counts whole days from the epoch, so a larger
        // day is more recent.
        fun set(name: String, statusOrder: String, status: String, lastSeenDay: Int, rank: Int, newTrophies: Int) =
            friend(name).apply {
                this.statusOrder = statusOrder; this.status = status; lastSeen = Date(lastSeenDay * 86_400_000L)
                ranking = rank; this.newTrophies = newTrophies
            }
        db.profileDao().update(set("BoltRunner", "0", "ONLINE", 2, 3, 5))
        db.profileDao().update(set("KiraNova", "2", "OFFLINE", 3, 2, 1))
        // A copy of KiraNova's row with id 0, so it is inserted as a new friend named Aria with
        // status order 1.
        db.profileDao().insertAll(listOf(set("KiraNova", "1", "IDDLE", 1, 1, 0).apply { id = 0; username = "Aria" }))
        TestSupport.waitFor { names(list) == listOf("BoltRunner", "Aria", "KiraNova") }  // status, the default

        // Worked orders: Last seen has days 3, 2 and 1, giving KiraNova, BoltRunner, Aria. Rank
        // has 1, 2 and 3, giving Aria, KiraNova, BoltRunner. New trophies has 5, 1 and 0, giving
        // BoltRunner, KiraNova, Aria.
        mapOf("Name" to listOf("Aria", "BoltRunner", "KiraNova"), "Last seen" to listOf("KiraNova", "BoltRunner", "Aria"),
            "Rank" to listOf("Aria", "KiraNova", "BoltRunner"), "New trophies" to listOf("BoltRunner", "KiraNova", "Aria"),
            "Status" to listOf("BoltRunner", "Aria", "KiraNova")).forEach { (label, order) ->
            fab(main); TestSupport.popup(label)
            TestSupport.waitFor { names(list) == order }
        }
        fab(main); TestSupport.popup("Offline")
        // Only KiraNova, status OFFLINE, passes; Aria's IDDLE status does not.
        TestSupport.waitFor { names(list) == listOf("KiraNova") }
        fab(main); TestSupport.popup("Name")
        fab(main); TestSupport.popup("Online")
        // The sort is changed to Name before the filter is switched to Online, so the two online
        // friends come in name order.
        TestSupport.waitFor { names(list) == listOf("Aria", "BoltRunner") }

        // Kept: the screen opened again shows the same order and filter.
        val again = friends(main)
        TestSupport.waitFor { names(again) == listOf("Aria", "BoltRunner") }
        fab(main); TestSupport.popup("All")
        TestSupport.waitFor { names(again) == listOf("Aria", "BoltRunner", "KiraNova") }
        fab(main); TestSupport.popup("Offline")
        fab(main); TestSupport.popup("Clear filters")
        // Clear filters resets both the filter and the sort, so all three friends come back in
        // status order.
        TestSupport.waitFor { names(again) == listOf("BoltRunner", "Aria", "KiraNova") }
    }

    @Test
    fun favouritesAreAddedRemovedShownAloneAndCappedAtFifteen() {
        val main = Connected.main()
        val list = friends(main)
        TestSupport.waitFor { names(list).size == 2 }
        row(list, "KiraNova").performLongClick(); TestSupport.popup("Add to favorites")
        assertEquals(true, friend("KiraNova").favorite)
        fab(main)
        // The popup's switch shows favourites only.
        shadowOf(YaPSNappApplication.instance).latestPopupWindow!!.contentView.findViewById<View>(R.id.menuSwitch).performClick()
        TestSupport.waitFor { names(list) == listOf("KiraNova") }
        row(list, "KiraNova").performLongClick(); TestSupport.popup("Remove from favorites")
        assertEquals(false, friend("KiraNova").favorite)
        // With the only favourite removed, the favourites-only view is empty.
        TestSupport.waitFor { names(list).isEmpty() }

        // 14 favourites: one more is taken; at 15 the dialog explains and nothing changes.
        db.profileDao().insertAll((1..14).map { n -> friend("KiraNova").copy(id = 0, username = "Fan$n", favorite = true) })
        TestSupport.waitFor { names(list).size == 14 }
        fab(main)
        shadowOf(YaPSNappApplication.instance).latestPopupWindow!!.contentView.findViewById<View>(R.id.menuSwitch).performClick()
        // Turning the switch off shows all 16: the 14 fans plus the two friends.
        TestSupport.waitFor { names(list).size == 16 }
        row(list, "BoltRunner").performLongClick(); TestSupport.popup("Add to favorites")
        // BoltRunner becomes the fifteenth favourite.
        assertEquals(true, friend("BoltRunner").favorite)
        row(list, "KiraNova").performLongClick(); TestSupport.popup("Add to favorites")
        // A sixteenth favourite is refused and the flag stays false.
        assertEquals(false, friend("KiraNova").favorite)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(TestSupport.texts(dialog.window!!.decorView).contains("You can have at most 15 favorites."))
    }

    @Test
    fun sendMessageCreatesOneConversationAndReusesIt() {
        val main = Connected.main()
        val list = friends(main)
        TestSupport.waitFor { names(list).size == 2 }
        // The same friend twice; the second message must reuse the conversation id of the first.
        val ids = (1..2).map {
            row(list, "BoltRunner").performLongClick(); TestSupport.popup("Send a message")
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(MessageListActivity::class.java.name, intent.component!!.className)
            assertEquals("BoltRunner", intent.getStringExtra("CONVERSATION_TITLE"))
            intent.getStringExtra("CONVERSATION_ID")
        }
        assertEquals(ids[0], ids[1])
        val conversations = db.conversationDao().getAllConversationByAccount(TestSupport.EMAIL)
        // Exactly one stored conversation for the account, carrying that id.
        assertEquals(listOf(ids[0]), conversations.map { it.uid })
        assertEquals("BoltRunner", conversations[0].recipients)
    }
}
