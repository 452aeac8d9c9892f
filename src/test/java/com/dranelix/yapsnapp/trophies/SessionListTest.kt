/*
 * A Robolectric test checks a game's time statistics and the session list they lead to. It reads
 * the stats tab's totals, adds one session to the database, then follows See all sessions into
 * SessionListActivity and compares each row's texts. The list shows a header per week, followed by
 * that week's sessions.
 */
package com.dranelix.yapsnapp.trophies

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.TestSupport
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.activities.SessionListActivity
import com.dranelix.yapsnapp.database.entities.PSNSession
import com.github.mikephil.charting.charts.BarChart
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SessionListTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestSupport.startServer() }
    }

    @Before fun reset() = TestSupport.resetRepositories()

    @Test
    fun seeAllSessionsListsTheGamesSessionsGroupedByWeek() {
        val activity = Trophies.openGame()
        Trophies.tab(activity, 2)
        assertEquals("2h45", Trophies.value(activity, R.id.statsCardTotalTime))
        // One bar entry per hour of the day, so 24.
        assertEquals(24, activity.findViewById<BarChart>(R.id.statsTimeTrophiesPerHourOfDay).data.dataSet.entries.size)

        // A Sunday session belongs to the week that began the Monday before.
        val db = YaPSNappApplication.db
        val profile = activity.viewModel.profile.id
        // The added session falls on a Sunday, so it is counted under the week that began the
        // Monday before, whose header then reads 2 sessions.
        db.sessionDao().insertAll(listOf(PSNSession(0, profile, 99, "NPWR10001_00", 30,
            Date.from(Instant.parse("2026-12-13T20:00:00Z")), Date.from(Instant.parse("2026-12-13T20:30:00Z")))))
        activity.findViewById<View>(R.id.statsTimeSeeAllSessions).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val sessions = Robolectric.buildActivity(SessionListActivity::class.java, intent).setup().get()
        TestSupport.waitFor { sessions.findViewById<RecyclerView>(R.id.sessionListRecyclerView).adapter!!.itemCount > 0 }
        // The session given as 20:00Z shows as 20:00 - 20:30, so the expected texts rely on times
        // displaying as they are in UTC.
        assertEquals(listOf(listOf("Week of 07/12/26", "2 sessions"), listOf("10/12/26", "19:00 - 20:15", "1h15"),
            listOf("13/12/26", "20:00 - 20:30", "0h30"), listOf("Week of 14/12/26", "1 sessions"), listOf("16/12/26", "20:10 - 21:40", "1h30")),
            TestSupport.rows(sessions.findViewById(R.id.sessionListRecyclerView)).map { TestSupport.texts(it) })
    }
}
