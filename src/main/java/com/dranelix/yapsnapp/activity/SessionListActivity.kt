/*
 * Shows the recorded play sessions for one game. The game is loaded through the application's DAO
 * session using the CURRENT_GAME_ID extra, and its header image is fetched with Picasso. The
 * profile's sessions for the game's PSN id are then reshaped by SessionStatsUtils into the list
 * that a SessionListAdapter renders.
 */
package com.dranelix.yapsnapp.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.adapter.SessionListAdapter
import com.dranelix.yapsnapp.utils.SessionStatsUtils
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.squareup.picasso.Picasso

class SessionListActivity : YaPSNappActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView, so views inflated
        // afterwards pick it up.
        ThemeUtils.applyTheme(this)

        super.onCreate(savedInstanceState)

        overridePendingTransition(
                R.anim.transition_from_right_in,
                R.anim.transition_from_right_out
        )

        setContentView(R.layout.activity_session_list)

        val game = YaPSNappApplication.getInstance().daoSession.gameDao.load(intent.extras?.getLong("CURRENT_GAME_ID"))

        // Picasso is asked to load only when the header URL is present and non-empty; otherwise
        // the header view keeps whatever the layout gives it.
        if (game.gameHeaderUrl!= null && game.gameHeaderUrl.isNotEmpty()) {
            Picasso.get().load(game.gameHeaderUrl).into(findViewById(R.id.headerImage) as ImageView)
        }

        val rawSessionList = game.profile.getSessionListByGame(game.gamePSNId)
        val sessionList    = SessionStatsUtils.getSessionListForAdapter(rawSessionList)

        findViewById<RecyclerView>(R.id.sessionList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.sessionList).adapter = SessionListAdapter(sessionList, this)

        setUpToolbar()
        title = game.title
        // The count is taken from rawSessionList, before SessionStatsUtils reshapes it for the
        // adapter, so it counts sessions rather than adapter rows.
        toolbar.subtitle = getString(R.string.stats_nb_sessions, rawSessionList.size)

        findViewById<RecyclerView>(R.id.sessionList).addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Fade the toolbar out while the list sits near the top of the screen
                if (recyclerView.y < 100) {
                    toolbar.animate().alpha(0F)
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // After starting the back navigation, the call still falls through to super, which
                // returns the framework's own result.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
