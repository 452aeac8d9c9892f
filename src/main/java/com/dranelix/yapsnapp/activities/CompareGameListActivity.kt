/*
 * Shows a side-by-side list of games for two profiles, a main one and a friend, whose IDs arrive
 * as intent extras and are passed to a view model through its factory. The view model's LiveData
 * drives the screen: the sorted comparison list feeds the adapter, each profile fills its half of
 * the collapsing header, and two refresh flags together control the swipe-to-refresh spinner.
 * Tapping a row opens either a single trophy list or a comparison of trophies, depending on which
 * profiles own the game. The floating filter button hides and shows with scroll direction.
 */
package com.dranelix.yapsnapp.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.datatype.CompareGameItem
import com.dranelix.yapsnapp.ui.adapters.CompareGameListAdapter
import com.dranelix.yapsnapp.utils.DateUtils
import com.dranelix.yapsnapp.utils.GlideApp
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.utils.ViewUtils
import com.dranelix.yapsnapp.viewmodel.CompareGameListViewModel
import com.dranelix.yapsnapp.viewmodel.factory.CompareGameListViewModelFactory
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.android.synthetic.main.activity_compare_game_list.*

class CompareGameListActivity : YaPSNappActivity(), CompareGameListAdapter.GameClickListener {

    // Intent extra keys that callers must set so the view model knows which two profiles to
    // compare.
    companion object {
        const val EXTRA_MAIN_PROFILE_ID = "extra_main_profile_id"
        const val EXTRA_FRIEND_PROFILE_ID = "extra_friend_profile_id"
    }

    // Stays 0 when the matching extra is missing, because getLongExtra falls back to the default
    // given in onCreate.
    private var mMainProfileId: Long = 0
    private var mFriendProfileId: Long = 0

    // Assigned only inside the profile observers, so reading these before the first emission
    // throws UninitializedPropertyAccessException.
    lateinit var mMainProfile: PSNProfile
    lateinit var mFriendProfile: PSNProfile
    lateinit var viewModel: CompareGameListViewModel

    private lateinit var mAdapter: CompareGameListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so that views are inflated
        // with it.
        ThemeUtils.applyTheme(this)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compare_game_list)

        // Tints the header background image with the theme's primary color, blended in OVERLAY
        // mode.
        ImageViewCompat.setImageTintList(
            gameListHeaderBackground,
            ColorStateList.valueOf(ThemeUtils.getThemeAttrColor(this, R.attr.colorPrimary))
        )
        ImageViewCompat.setImageTintMode(gameListHeaderBackground, PorterDuff.Mode.OVERLAY)

        mFriendProfileId = intent.getLongExtra(EXTRA_FRIEND_PROFILE_ID, 0)
        mMainProfileId = intent.getLongExtra(EXTRA_MAIN_PROFILE_ID, 0)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // ViewModelProvider returns the same view model across configuration changes, so the IDs
        // passed here only matter when the model is first created.
        val factory =
            CompareGameListViewModelFactory(YaPSNappApplication.instance, mMainProfileId, mFriendProfileId)
        viewModel = ViewModelProvider(this, factory)[CompareGameListViewModel::class.java]

        // mAdapter is not assigned until further down, but LiveData only delivers values once the
        // activity is started, after onCreate returns, so the adapter exists by then.
        viewModel.sortedComparedGameList.observe(this) { games ->
            mAdapter.setGameList(games)
        }

        // Fills the friend's half of the header: trophy summary, circle-cropped avatar, plus
        // badge, level and progress, and the toolbar title.
        viewModel.friendProfile.observe(this) {
            gameListHeaderTrophiesLayout.setProfileData(it)
            GlideApp
                .with(this)
                .load(it.avatar)
                .apply(RequestOptions.circleCropTransform())
                .into(headerAvatarScroll)

            gameListHeaderIsPlus.visibility = ViewUtils.getViewVisibility(it.isPlus)

            // A null progress becomes 0f for the bar, while the percent text below still receives
            // the raw, possibly null, value.
            gameListHeaderProgress.setProgress((it.progress ?: 0).toFloat())
            gameListHeaderLevelFriend.text = getString(R.string.gamelist_header_level, it.level)
            gameListHeaderLevelProgressFriend.text = getString(R.string.gamelist_header_percent, it.progress)

            GlideApp
                .with(this)
                .load(it.avatar)
                .into(gameListHeaderAvatarFriend)

            gameListCollapsingToolbarLayout.title = it.username

            gameListHeaderFriendStatus.isSelected = true
            gameListHeaderFriendStatusIcon.visibility = View.VISIBLE
            // Status strings are matched exactly as written, including "IDDLE". Any other value,
            // including null, hides the icon and shows the last-seen time.
            when (it.status) {
                "ONLINE" -> {
                    gameListHeaderFriendStatusIcon.setImageResource(R.drawable.power_plug)
                    gameListHeaderFriendStatusIcon.setColorFilter(
                        ThemeUtils.getThemeAttrColor(this, R.attr.colorFlash),
                        PorterDuff.Mode.SRC_IN
                    )
                    // For example, if playing is null or "", the label shows "-". Otherwise it
                    // shows the game title.
                    gameListHeaderFriendStatus.text = if (it.playing.isNullOrEmpty()) "-" else it.playing
                }
                "OFFLINE" -> {
                    gameListHeaderFriendStatusIcon.setImageResource(R.drawable.clock_outline)
                    gameListHeaderFriendStatusIcon.setColorFilter(
                        ThemeUtils.getThemeAttrColor(this, R.attr.colorFlash),
                        PorterDuff.Mode.SRC_IN
                    )
                    gameListHeaderFriendStatus.text = DateUtils.format(it.lastSeen)
                }
                "IDDLE" -> {
                    gameListHeaderFriendStatusIcon.setImageResource(R.drawable.bell_sleep_outline)
                    gameListHeaderFriendStatusIcon.setColorFilter(
                        ThemeUtils.getThemeAttrColor(this, R.attr.colorFlash),
                        PorterDuff.Mode.SRC_IN
                    )
                    gameListHeaderFriendStatus.text = ""
                }
                else -> {
                    gameListHeaderFriendStatusIcon.visibility = View.GONE
                    gameListHeaderFriendStatus.text = DateUtils.format(it.lastSeen)
                }
            }
            mFriendProfile = it
        }

        // Mirrors the friend observer for the main profile, but it calls setCompareData so the
        // trophy layout can set the two profiles against each other.
        viewModel.mainProfile.observe(this) {
            gameListHeaderTrophiesLayout.setCompareData(it)
            GlideApp
                .with(this)
                .load(it.avatar)
                .apply(RequestOptions.circleCropTransform())
                .into(headerAvatarMain)

            gameListHeaderIsPlusMain.visibility = ViewUtils.getViewVisibility(it.isPlus)

            gameListHeaderProgressMain.setProgress((it.progress ?: 0).toFloat())
            gameListHeaderLevel.text = getString(R.string.gamelist_header_level, it.level)
            gameListHeaderLevelProgress.text = getString(R.string.gamelist_header_percent, it.progress)

            GlideApp
                .with(this)
                .load(it.avatar)
                .into(gameListHeaderAvatarMain)

            mMainProfile = it
        }

        // These sources are observed without handling their values
        viewModel.calculatedGameList.observe(this) { }
        // An empty observer still makes these LiveData active, which LiveData requires before it
        // does its onActive work.
        viewModel.mainProfileGames.observe(this) { }
        viewModel.friendProfileGames.observe(this) { }
        viewModel.compareGameList.observe(this) { }

        // The spinner stays on while either side is refreshing. For example, if main is false and
        // friend is true, it stays on. The !! throws if the other flag has no value yet.
        viewModel.isMainRefreshing.observe(this) {
            gameListHeaderProgressMain.isIndeterminate = it
            gameListSwipeToRefresh.isRefreshing = it || viewModel.isFriendRefreshing.value!!
        }
        viewModel.isFriendRefreshing.observe(this) {
            gameListHeaderProgress.isIndeterminate = it
            gameListSwipeToRefresh.isRefreshing = it || viewModel.isMainRefreshing.value!!
        }
        // Errors from the view model go to the shared handler in the base activity.
        viewModel.exception.observe(this) { throwable -> handleException(throwable) }
        viewModel.hasActiveFilters.observe(this) {
            gameListFilterIndicator.visibility = ViewUtils.getViewVisibility(it)
        }

        // Set up RecyclerView
        mAdapter = CompareGameListAdapter(emptyList(), this, this)
        // Stable IDs let DefaultItemAnimator match rows across list updates instead of redrawing
        // the whole list.
        mAdapter.setHasStableIds(true)

        gameListRecyclerView.adapter = mAdapter
        gameListRecyclerView.layoutManager = LinearLayoutManager(gameListRecyclerView.context)
        gameListRecyclerView.itemAnimator = DefaultItemAnimator()

        // The scroll-to-top button starts fully transparent. Its scroll listener is attached to
        // the same RecyclerView.
        scrollToTop.alpha = 0f
        gameListRecyclerView.addOnScrollListener(ScrollToTopScrollListener(gameListRecyclerView, this))
        scrollToTop.setOnClickListener(ScrollToTopClickListener(gameListRecyclerView))

        // Swipe to refresh
        gameListSwipeToRefresh.setColorSchemeColors(ThemeUtils.getThemeAttrColor(this, R.attr.colorAccent))
        // A pull only asks the view model to fetch. The spinner then follows the two refreshing
        // flags observed above.
        gameListSwipeToRefresh.setOnRefreshListener { viewModel.fetchGameList() }

        // Called last because it adds a scroll listener to the RecyclerView set up above.
        initSorting()
    }

    // Picks the target screen by ownership. If only one profile has the game, that profile's game
    // ID opens TrophyListActivity. If both have it, CompareTrophyListActivity gets both IDs. If
    // neither has it, nothing happens.
    override fun onGameClicked(game: CompareGameItem) {
        if (null != game.friendGame && null == game.mainGame) {
            val intent = Intent(this, TrophyListActivity::class.java)
            intent.putExtra("extra_game_id", game.friendGame!!.id)
            startActivity(intent)
        } else if (null == game.friendGame && null != game.mainGame) {
            val intent = Intent(this, TrophyListActivity::class.java)
            intent.putExtra("extra_game_id", game.mainGame!!.id)
            startActivity(intent)
        } else if (null != game.friendGame && null != game.mainGame) {
            // The main game's ID goes under extra_game_id and the friend's under
            // extra_game_id_friend, so the order matters to the receiving screen.
            val intent = Intent(this, CompareTrophyListActivity::class.java)
            intent.putExtra("extra_game_id", game.mainGame!!.id)
            intent.putExtra("extra_game_id_friend", game.friendGame!!.id)
            startActivity(intent)
        }
    }

    // Scrolling down (positive dy) hides the filter button and its indicator, and scrolling up
    // shows them again.
    private fun initSorting() {
        val fab: FloatingActionButton = gameListFilterButton
        gameListRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The visibility checks make hide and show run once per direction change instead
                // of on every scroll event.
                if (dy > 0 && fab.visibility == View.VISIBLE) {
                    fab.hide()
                    gameListFilterIndicator.visibility = View.GONE
                } else if (dy < 0 && fab.visibility != View.VISIBLE) {
                    fab.show()
                    // The indicator is restored from the current filter state rather than simply
                    // made visible, so it stays hidden when no filters are active.
                    gameListFilterIndicator.visibility = ViewUtils.getViewVisibility(viewModel.hasActiveFilters.value)
                }
            }
        })
        val accentColor: Int = ThemeUtils.getThemeAttrColor(this, R.attr.colorAccent)
        // The accent color and the button are passed in so the sorting click handler can use them.
        fab.setOnClickListener(SortingClickListener(this, accentColor, fab))
    }
}
