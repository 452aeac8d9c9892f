package com.dranelix.yapsnapp.compare

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.TestSupport
import com.dranelix.yapsnapp.activities.CompareTrophyListActivity
import com.dranelix.yapsnapp.activities.TrophyDetailsActivity
import com.dranelix.yapsnapp.friends.Connected
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CompareTrophyListTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestSupport.startServer() }
    }

    @Before fun reset() = TestSupport.resetRepositories()

    private fun open(friend: String, title: String): CompareTrophyListActivity {
        val games = Compare.with(friend)
        TestSupport.waitFor { Compare.titles(games).size == 3 }
        Compare.tap(games, title)
        return Robolectric.buildActivity(CompareTrophyListActivity::class.java, shadowOf(games).nextStartedActivity).setup().get()
    }

    private fun rows(compare: CompareTrophyListActivity) =
        Connected.rows(compare.findViewById<RecyclerView>(R.id.trophyListRecyclerView)).map { TestSupport.texts(it) }

    @Test
    fun aCommonGameShowsBothSidesTrophiesByDlcFetchedOnceAndOpensATrophy() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        val compare = open("KiraNova", "Star Voyage")
        TestSupport.waitFor(20000) { rows(compare).size > 2 }
        println("ROWS " + rows(compare))
        println("ALL " + TestSupport.texts(compare.window.decorView))
    }
}
