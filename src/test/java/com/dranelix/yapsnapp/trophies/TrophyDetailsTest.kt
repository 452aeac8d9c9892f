/*
 * Tests a trophy's details screen and its guide download under Robolectric, with a test server
 * started before the class and repositories reset before each test. details() reaches the screen
 * through the shared Trophies helpers and builds TrophyDetailsActivity from the intent the tapped
 * row started. tips() clicks the download button and builds TipsDownloadActivity the same way.
 * download() follows a link in that screen, then taps its download action. tipped() reads back
 * which trophies a stored guide gave tips to, and both tests check each download through it.
 */
package com.dranelix.yapsnapp.trophies

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.TestSupport
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.activities.TipsDownloadActivity
import com.dranelix.yapsnapp.activities.TrophyDetailsActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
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

@RunWith(RobolectricTestRunner::class)
class TrophyDetailsTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestSupport.startServer() }
    }

    @Before fun reset() = TestSupport.resetRepositories()

    private val db get() = YaPSNappApplication.db
    /**
     * Read from the server on each access; every guide URL the tests load or follow is built from
     * it, so none relies on a fixed port.
     */
    private val base get() = TestSupport.startServer().baseUrl()

    /** A trophy row of Star Voyage tapped, then "download tips" on its details. */
    private fun details(trophy: String): TrophyDetailsActivity {
        val list = Trophies.openGame()
        val intent = Trophies.tap(list, list.findViewById<RecyclerView>(R.id.trophyListRecyclerView), trophy)
        assertEquals(TrophyDetailsActivity::class.java.name, intent.component!!.className)
        // setup() runs the activity through create, start and resume; the wait then holds until
        // the title is filled, so callers read loaded details.
        return Robolectric.buildActivity(TrophyDetailsActivity::class.java, intent).setup().get()
            .also { TestSupport.waitFor { it.findViewById<TextView>(R.id.trophyDetailTitle).text.isNotEmpty() } }
    }

    private fun tips(details: TrophyDetailsActivity): TipsDownloadActivity {
        details.findViewById<View>(R.id.trophyDetailDownloadTips).performClick()
        // Robolectric pops the next started intent from its queue, so each start can be read only
        // once.
        val intent = shadowOf(details).nextStartedActivity
        assertEquals(TipsDownloadActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(TipsDownloadActivity::class.java, intent).setup().get().also { TestSupport.waitFor { true } }
    }

    /** A link to [url] followed in the guide browser; returns whether "download" was offered, after tapping it. */
    private fun download(tips: TipsDownloadActivity, url: String): Boolean {
        // Robolectric's WebView loads no pages, so following a link is played by handing the URL
        // to the installed client's shouldOverrideUrlLoading.
        tips.findViewById<WebView>(R.id.tipsDownloadWebView).let { shadowOf(it).webViewClient.shouldOverrideUrlLoading(it, url) }
        TestSupport.waitFor { true }
        val bar = tips.findViewById<BottomNavigationView>(R.id.tipsDownloadBottomNavigation)
        // Read before the tap, so the result tells whether this link enabled the action, whatever
        // the tap changes afterwards.
        val offered = bar.menu.findItem(R.id.action_download).isEnabled
        bar.selectedItemId = R.id.action_download
        TestSupport.waitFor { true }
        return offered
    }

    /**
     * Tags of the game's trophies whose hasTips is true, sorted; a null hasTips counts as no tip,
     * so the first guide yields [0, 1, 5].
     */
    private fun tipped(game: Long) = db.trophyDao().getTrophyList(game).filter { it.hasTips == true }.map { it.tag }.sorted()

    @Test
    fun aTappedTrophyShowsItsDetailsSearchesTipsAndStoresADownloadedGuide() {
        val details = details("Lightspeed")
        assertEquals(listOf("Lightspeed", "Finish the story on hard.", "Very rare (8.1%)"),
            listOf(R.id.trophyDetailTitle, R.id.trophyDetailDescription, R.id.trophyDetailRarity)
            .map { details.findViewById<TextView>(it).text.toString() })
        assertEquals("Star Voyage", details.findViewById<androidx.appcompat.widget.Toolbar>(R.id.trophyDetailToolbar).title)

        details.findViewById<View>(R.id.trophyDetailGoogleSearch).performClick()
        shadowOf(details).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            // The query is the game title, then the trophy name, with spaces as plus signs: Star
            // Voyage and Lightspeed give Star+Voyage+Lightspeed.
            assertEquals("https://www.google.com/search?q=Star+Voyage+Lightspeed", it.dataString)
        }
        details.findViewById<View>(R.id.trophyDetailYoutubeSearch).performClick()
        assertEquals("https://www.youtube.com/results?search_query=Star+Voyage+Lightspeed", shadowOf(details).nextStartedActivity.dataString)

        val tips = tips(details)
        val web = tips.findViewById<WebView>(R.id.tipsDownloadWebView)
        // The guide search, on the one server setting.
        assertEquals("$base/guides/search?q=Star+Voyage", shadowOf(web).lastLoadedUrl)
        // The help lists the configured domains.
        shadowOf(tips).clickMenuItem(R.id.action_help)
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().window!!.decorView).any { "localhost" in it })

        assertTrue(download(tips, "$base/guides/NPWR10001_00"))
        val game = tips.intent.getLongExtra("extra_game_id", 0)
        // The store finishes after the tap, so the wait holds until some tip is in the database
        // before the exact tags are compared.
        TestSupport.waitFor { tipped(game).isNotEmpty() }
        assertEquals(listOf(0, 1, 5), tipped(game))
        // The details follow the stored tip.
        TestSupport.waitFor { "localhost" in details.findViewById<TextView>(R.id.trophyDetailDownloadTipsText).text.toString() }
        // The details page gets the stored tip as HTML through loadDataWithBaseURL, so the check
        // reads the data of that last call.
        assertTrue(shadowOf(details.findViewById<WebView>(R.id.trophyDetailWebView)).lastLoadDataWithBaseURL.data.contains("Upgrade the shields"))
    }

    @Test
    fun aGuideIsDownloadedOnlyFromAnAllowedDomain() {
        val tips = tips(details("Navigator"))
        val game = tips.intent.getLongExtra("extra_game_id", 0)
        // Another host, even one whose name is part of the allowed "localhost", is refused.
        assertFalse(download(tips, "http://host:${base.substringAfterLast(':')}/guides/NPWR10001_00"))
        assertFalse(download(tips, "https://example.com/guides/NPWR10001_00"))
        // An allowed page of another game gives no tips for this one.
        assertTrue(download(tips, "$base/guides/NPWR10002_00"))
        // When the rule holds nothing appears, so there is no state to wait for; a fixed pause
        // gives a wrong store time to show before the empty check.
        Thread.sleep(500)
        TestSupport.waitFor { true }
        assertEquals(emptyList<Int>(), tipped(game))
        // A sub-domain of an allowed domain is accepted and its guide stored.
        assertTrue(download(tips, base.replace("localhost", "guides.localhost") + "/guides/NPWR10001_00"))
        TestSupport.waitFor { tipped(game).isNotEmpty() }
        assertEquals("guides.localhost", db.trophyDao().getTrophyList(game).first { it.hasTips == true }.tipSource)

        // The one site the app scrapes itself is allowed even with no configured domains.
        YaPSNappApplication.config.configuration.guideDomains = emptyList()
        // A fresh activity on the same intent, opened after the domain list was emptied; only its
        // download state is read, and nothing is stored through it.
        val other = Robolectric.buildActivity(TipsDownloadActivity::class.java, tips.intent).setup().get()
        other.findViewById<WebView>(R.id.tipsDownloadWebView).let { shadowOf(it).webViewClient.shouldOverrideUrlLoading(it, "https://psnprofiles.com/guide/1-star-voyage") }
        assertTrue(other.findViewById<BottomNavigationView>(R.id.tipsDownloadBottomNavigation).menu.findItem(R.id.action_download).isEnabled)
        // A page of that site is cut into tips by the app itself (here the server's guide page stands in for it).
        assertTrue(download(tips, "$base/guides/NPWR10001_00?from=psnprofiles.com/guide"))
        // The source name marks that the app's own cutting ran, not the plain guide store seen
        // above.
        TestSupport.waitFor { db.trophyDao().getTrophyList(game).any { it.tipSource == "PSNProfiles" } }
        assertTrue(db.trophyDao().getTrophyList(game).first { it.tag == 5 }.tipContent!!.contains("behind the reactor"))
    }
}
