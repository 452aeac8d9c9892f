/*
 * Shows the sessions recorded for one game, identified by a long id passed in the launching
 * intent, under a collapsing header that carries the game's image and title. onCreate applies the
 * theme, inflates the layout and wires the back arrow. It then builds a SessionListViewModel
 * through its factory from that id. Two LiveData streams from the view model drive the screen:
 * sessionList is reshaped by SessionStatsUtils and pushed into the adapter, and game sets the
 * header background and title. Both observers are bound to this activity's lifecycle, so updates
 * stop once it is destroyed.
 */
package com.dranelix.yapsnapp.activities

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.ui.adapters.SessionListAdapter
import com.dranelix.yapsnapp.utils.GlideApp
import com.dranelix.yapsnapp.utils.SessionStatsUtils
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.viewmodel.SessionListViewModel
import com.dranelix.yapsnapp.viewmodel.factory.SessionListViewModelFactory
import kotlinx.android.synthetic.main.activity_session_list.*

class SessionListActivity : YaPSNappActivity() {

    companion object {
        /**
         * Intent extra key for the game id, read as a long; when the extra is absent, onCreate
         * falls back to an id of 0.
         */
        const val INTENT_EXTRA_GAME_ID  = "game_id"   // Game
    }

    // ViewModel
    private lateinit var viewModel: SessionListViewModel

    // Recycler view adapter for sessions
    private lateinit var mAdapter: SessionListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {

        // Runs before super.onCreate so the chosen theme is already in effect when the layout is
        // inflated.
        ThemeUtils.applyTheme(this)

        super.onCreate(savedInstanceState)

        // Setup view
        setContentView(R.layout.activity_session_list)

        // Setup toolbar
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Setup viewModel
        viewModel = ViewModelProvider(
            this,
            SessionListViewModelFactory(
                YaPSNappApplication.instance,
                intent.getLongExtra(INTENT_EXTRA_GAME_ID, 0)
            )
        )[SessionListViewModel::class.java]

        // Starts with no rows; data arrives only through the sessionList observer below, which
        // calls setData on this same adapter instance.
        mAdapter = SessionListAdapter(emptyList(), this)

        sessionListRecyclerView.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
        }

        viewModel.sessionList.observe(this, { newSessionList ->
            (sessionListRecyclerView.adapter as SessionListAdapter).setData(
                SessionStatsUtils.getSessionListForAdapter(newSessionList)
            )
        })

        viewModel.game.observe(this, { game ->

            val header = game?.header

            // A missing game, or one whose header is null or empty, falls back to the bundled
            // default background, tinted with the theme's colorPrimary in OVERLAY mode.
            if (game == null || header.isNullOrEmpty()) {

                GlideApp.with(this@SessionListActivity)
                    .load(R.drawable.default_background_bw)
                    .into(sessionListHeaderBackground)

                ImageViewCompat.setImageTintList(
                    sessionListHeaderBackground,
                    ColorStateList.valueOf(
                        ThemeUtils.getThemeAttrColor(
                            this@SessionListActivity,
                            R.attr.colorPrimary
                        )
                    )
                )

                ImageViewCompat.setImageTintMode(
                    sessionListHeaderBackground,
                    PorterDuff.Mode.OVERLAY
                )

            } else {

                GlideApp.with(this@SessionListActivity)
                    .load(game.header)
                    .into(sessionListHeaderBackground)

                // Tint list and mode are cleared here because the same view may already carry the
                // tint from an earlier emission that had no header, and that tint would otherwise
                // overlay the loaded image.
                ImageViewCompat.setImageTintList(
                    sessionListHeaderBackground,
                    null
                )

                ImageViewCompat.setImageTintMode(
                    sessionListHeaderBackground,
                    null
                )
            }

            // Set title
            sessionListCollapsingToolbarLayout.title = game?.title ?: ""
        })
    }
}
