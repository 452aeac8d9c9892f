/*
 * Hosts the trophy screens of one game. The game loaded from the CURRENT_GAME_ID extra is kept in
 * a companion field, which the toolbar setup and the leaderboard action both read. The container
 * frame shows one fragment at a time, starting with TrophyListFragment. A popup menu opened from
 * the floating action button swaps in the list, statistics or sessions fragment. onCreate loads
 * the game before initActionBar runs, since that method and the crown action dereference it with
 * !!.
 */
package com.dranelix.yapsnapp.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.dao.gen.Game
import com.dranelix.yapsnapp.dao.gen.Trophy
import com.dranelix.yapsnapp.fragment.TrophyListFragment
import com.dranelix.yapsnapp.fragment.TrophySessionsFragment
import com.dranelix.yapsnapp.fragment.TrophyStatisticsFragment
import com.dranelix.yapsnapp.utils.DateUtils
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.github.zawadz88.materialpopupmenu.popupMenu
import com.google.android.material.floatingactionbutton.FloatingActionButton

open class TrophyListActivity : YaPSNappActivity() {
    private var mContentFrame: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeUtils.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trophy_list)
        mContentFrame = findViewById(R.id.container)
        // The game lives in the companion object, so it is shared by every instance of this
        // activity and is overwritten each time one is created.
        game = YaPSNappApplication.getInstance().daoSession.gameDao.load(intent.extras?.getLong("CURRENT_GAME_ID"))
        initializeViewSwitch(findViewById(R.id.fab))
        setUpToolbar()
        // This runs after setUpToolbar because it writes the title and subtitle onto the toolbar
        // that call prepares.
        initActionBar()
        val frg: Fragment = TrophyListFragment()
        // The launching extras are passed on unchanged, so the fragment receives the same
        // CURRENT_GAME_ID that this activity used.
        frg.setArguments(intent.extras)
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.transition_fade_in, R.anim.transition_fade_out)
        ft.replace(R.id.container, frg)
        ft.commit()
        if (YaPSNappApplication.aboveApi21()) {
            // The enter transition is held back only when aboveApi21 reports true, and stays
            // paused until startPostponedEnterTransition is called on this activity.
            postponeEnterTransition()
        }
    }

    fun showFab() {
        findViewById<FloatingActionButton>(R.id.fab).show()
    }

    fun hideFab() {
        findViewById<FloatingActionButton>(R.id.fab).hide()
    }

    private fun initializeViewSwitch(fab: FloatingActionButton) {
        // The menu is built once per onCreate and reused on every FAB click. Each item callback,
        // however, creates a fresh fragment instance when it is chosen.
        val popupMenu = popupMenu {
            section {
                item {
                    label = getString(R.string.trophy_menu_trophy_list)
                    icon = R.drawable.ic_trophy_white_24dp
                    callback = { switchFragment(TrophyListFragment()) }
                }
                item {
                    label = getString(R.string.trophy_menu_statistics)
                    icon = R.drawable.ic_chart_bar_white_24dp
                    callback = { switchFragment(TrophyStatisticsFragment()) }
                }
                item {
                    label = getString(R.string.trophy_menu_sessions)
                    icon = R.drawable.speedometer
                    callback = { switchFragment(TrophySessionsFragment()) }
                }
            }
        }

        fab.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                popupMenu.show(this@TrophyListActivity, fab)
            }
        })
    }

    private fun initActionBar() {
        title = game!!.title
        if (game!!.lastUpdate != null) {
            // The subtitle is the localized label with the formatted date appended directly. When
            // there is no lastUpdate it is set to an empty string instead.
            toolbar.subtitle = getString(R.string.time_played_on) + DateUtils.format(game!!.lastUpdate)
        } else {
            toolbar.subtitle = ""
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val crown_icon = menu.add("")
        // The value 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, which keeps the crown icon in the toolbar
        // rather than the overflow menu.
        crown_icon.setShowAsAction(2)
        crown_icon.setIcon(R.drawable.ic_crown_white_24dp)
        crown_icon.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                val intent = Intent(getInstance(), LeaderBoardActivity::class.java)
                // The PSN id and title are read from the companion game, so they reflect the most
                // recently created instance of this activity.
                intent.putExtra("GAME_NPWID", game!!.gamePSNId)
                intent.putExtra("GAME_NAME", game!!.title)
                intent.putExtra("LEADERBOARD_TYPE", 0)
                getInstance().startActivity(intent)
                overridePendingTransition(R.anim.transition_filter_from_bottom, 0)
                // Returning true consumes the click, so onOptionsItemSelected is not also invoked
                // for this item.
                return true
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The left-sliding animation mirrors the right-sliding entry used when SessionListActivity
        // opens.
        overridePendingTransition(
                R.anim.transition_from_left_in,
                R.anim.transition_from_left_out
        )
    }

    internal fun switchFragment(frg: Fragment) {
        // Each fragment is handed the activity's launching extras, so every view receives the same
        // game id.
        frg.arguments = intent.extras
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.transition_fade_in, R.anim.transition_fade_out)
        ft.replace(R.id.container, frg)
        // The replacement is not added to the back stack, so Back leaves the activity instead of
        // returning to the previously shown fragment.
        ft.commit()
    }

    companion object {
        private var game: Game? = null
        private val trophyList: List<Trophy>? = null
    }
}
