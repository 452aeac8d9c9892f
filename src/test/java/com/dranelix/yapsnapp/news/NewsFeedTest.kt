/*
 * Robolectric tests cover the Blog screen opened from the drawer against the test server's feeds.
 * The feed is listed, and rows expand to show their content in a WebView. The toolbar's locale
 * menu loads another feed and saves the choice in Prefs, a tap on a row opens its link with
 * ACTION_VIEW, and a feed path with no data shows an error. Each test starts connected and reads
 * rows by their texts.
 */
package com.dranelix.yapsnapp.news

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.TestSupport
import com.dranelix.yapsnapp.activities.MainActivity
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.google.android.material.navigation.NavigationView
import com.pixplicity.easyprefs.library.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsFeedTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestSupport.startServer() }
    }

    @Before fun reset() = TestSupport.resetRepositories()

    private fun main(): MainActivity = TestSupport.connectedMain()

    /** The drawer's Blog item; waits until the feed is listed and returns the list. */
    private fun openBlog(main: MainActivity): RecyclerView {
        // The drawer's menu item is used as a user would, and the wait covers the time before the
        // fragment's list exists.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_blog, 0)
        TestSupport.waitFor { main.findViewById<RecyclerView>(R.id.blogListRecyclerView) != null }
        return main.findViewById(R.id.blogListRecyclerView)
    }

    private fun titles(list: RecyclerView): List<String> {
        TestSupport.waitFor { list.childCount > 0 }
        // The first text of each laid-out child is taken as its title; this reads child views, not
        // adapter items.
        return (0 until list.childCount).map { TestSupport.texts(list.getChildAt(it)).first() }
    }

    @Test
    fun blogItemListsTheChosenFeedWithRowsThatExpand() {
        val list = openBlog(main())
        assertEquals(listOf("Winter update (eu)", "Trophy hunting tips (eu)"), titles(list))
        val row = list.getChildAt(0)
        // The second text is the date, checked by its start only.
        assertTrue(TestSupport.texts(row)[1].startsWith("Tue, 15 Dec 2026"))
        TestSupport.waitFor { row.findViewById<ImageView>(R.id.blogImage).drawable != null }
        val content = row.findViewById<WebView>(R.id.blogContent)
        // The content stays hidden until the title is tapped.
        assertEquals(View.GONE, content.visibility)
        row.findViewById<View>(R.id.blogTitle).performClick()
        assertEquals(View.VISIBLE, content.visibility)
        // The HTML is passed by loadDataWithBaseURL, which the shadow records.
        assertTrue(shadowOf(content).lastLoadDataWithBaseURL.data.contains("News item 1 of the eu feed."))
    }

    @Test
    fun theLocaleMenuLoadsThatLanguagesFeed() {
        val main = main()
        val list = openBlog(main)
        titles(list)
        main.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.requireView()
            .findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_blog_fr, 0)
        TestSupport.waitFor { titles(list).first() == "Winter update (fr)" }
        // The saved preference is the blog_fr string itself.
        assertEquals(main.getString(R.string.blog_fr), Prefs.getString(PreferencesKey.preference_blog_language, null))
    }

    @Test
    fun tappingAnArticleOpensItsLinkInTheBrowser() {
        val main = main()
        val list = openBlog(main)
        titles(list)
        // A tap on the row itself, not its title, opens the link instead of expanding it.
        list.getChildAt(1).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(TestSupport.startServer().baseUrl() + "/feed/eu#item2", intent.dataString)
    }

    @Test
    fun aFeedThatFailsShowsTheError() {
        val main = main()
        // The preference is set before the blog opens, so the first load asks the server for a
        // feed path it has no feed for.
        Prefs.putString(PreferencesKey.preference_blog_language, "feed/none/")
        openBlog(main)
        TestSupport.waitFor { TestSupport.texts(main.window.decorView).any { it.contains("Error while fetching blog data.") } }
    }
}
