/*
 * Shows the trophies of two games side by side: a main game and a friend's game, whose IDs come
 * from the launching intent. onCreate builds a CompareTrophyListViewModel, then adds LiveData
 * observers that fill two header blocks, the trophy RecyclerView and the swipe-refresh spinner.
 * The adapter and views are set up after those observers but before onCreate returns. That is
 * early enough because LiveData only delivers values once the activity is started. Toolbar items
 * for spoilers and for the friend's own list are added in onPrepareOptionsMenu and handled by the
 * toolbar click listener, while a floating button opens a popup that hands filter and sort choices
 * to the view model.
 */
package com.dranelix.yapsnapp.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.budiyev.android.circularprogressbar.CircularProgressBar
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.datatype.CompareTrophyItem
import com.dranelix.yapsnapp.datatype.ICompareTrophyListItem
import com.dranelix.yapsnapp.ui.adapters.CompareTrophyListAdapter
import com.dranelix.yapsnapp.ui.views.StickyHeaderDecoration
import com.dranelix.yapsnapp.utils.GlideApp
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.utils.ViewUtils
import com.dranelix.yapsnapp.viewmodel.CompareTrophyListViewModel
import com.dranelix.yapsnapp.viewmodel.factory.CompareTrophyListViewModelFactory
import com.github.zawadz88.materialpopupmenu.popupMenu
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pixplicity.easyprefs.library.Prefs
import timber.log.Timber

/**
 * Acts as its adapter's TrophyClickListener, so a tap on a trophy row comes back to
 * onTrophyClicked.
 */
class CompareTrophyListActivity : YaPSNappActivity(),
    CompareTrophyListAdapter.TrophyClickListener {

    /**
     * Intent extra keys. EXTRA_GAME_ID is also reused as the key when this activity starts
     * TrophyListActivity for the friend's game.
     */
    companion object {
        const val EXTRA_GAME_ID = "extra_game_id"
        const val EXTRA_GAME_ID_FRIEND = "extra_game_id_friend"
    }

    private lateinit var mAdapter: CompareTrophyListAdapter
    lateinit var viewModel: CompareTrophyListViewModel

    /**
     * Both IDs are 0 when their extra is absent, and they are only used to build the view model
     * factory.
     */
    private var mGameId: Long = 0
    private var mFriendGameId: Long = 0

    /**
     * Menu item IDs used both when onPrepareOptionsMenu adds the items and when the toolbar
     * listener matches clicks, so the two values must stay distinct.
     */
    private val spoilerId = 999
    private val friendTrophyId = 998

    /**
     * Assigned in onPrepareOptionsMenu. The spoiler click handler retitles menuItem, which works
     * because a click on that item can only come after it was added there.
     */
    private lateinit var menuItem: MenuItem
    private lateinit var menuItemOpenFriendTrophies: MenuItem

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeUtils.applyTheme(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_compare_trophy_list)

        mGameId = intent.getLongExtra(EXTRA_GAME_ID, 0)
        mFriendGameId = intent.getLongExtra(EXTRA_GAME_ID_FRIEND, 0)

        val owner = this

        // The factory receives the friend's game ID before the main game ID. The argument order
        // must follow the factory's parameters, not the order the extras are read in.
        viewModel = ViewModelProvider(
            this,
            CompareTrophyListViewModelFactory(
                YaPSNappApplication.instance,
                mFriendGameId,
                mGameId
            )
        ).get(CompareTrophyListViewModel::class.java)

        // The toolbar becomes the support action bar, so the items added in onPrepareOptionsMenu
        // appear on it, and the navigation icon goes back through onBackPressed.
        setSupportActionBar(findViewById(R.id.trophyListToolbar))
        findViewById<Toolbar>(R.id.trophyListToolbar).setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        findViewById<Toolbar>(R.id.trophyListToolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        findViewById<Toolbar>(R.id.trophyListToolbar).setOnMenuItemClickListener(object :
            Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem?): Boolean {
                // Spoiler and friend clicks return true as handled, and any other ID returns
                // false, reporting the click as unhandled.
                when (item?.itemId) {
                    spoilerId -> {
                        // The new value is the negation of the stored preference, which defaults
                        // to true. For example, with nothing stored the read gives true, so the
                        // new value is false and the item is retitled with menu_show_spoilers. The
                        // activity never writes Prefs here; switchSpoiler receives the new value.
                        val preference = !Prefs.getBoolean(
                            PreferencesKey.preference_show_spoilers,
                            true
                        )
                        // Prefs is read again before switchSpoiler runs, so the "from" part of the
                        // log shows the old value.
                        Timber.d(
                            "Switching spoilers preference " +
                                    "from ${Prefs.getBoolean(
                                        PreferencesKey.preference_show_spoilers,
                                        true
                                    )}" +
                                    " to $preference"
                        )

                        viewModel.switchSpoiler(preference)

                        if (preference) {
                            menuItem.setTitle(R.string.menu_hide_spoilers)
                        } else {
                            menuItem.setTitle(R.string.menu_show_spoilers)
                        }
                    }
                    friendTrophyId -> {
                        // Nothing opens until friendGame has emitted a value, yet the click still
                        // returns true.
                        if (viewModel.friendGame.value != null) {
                            val intent = Intent(
                                this@CompareTrophyListActivity,
                                TrophyListActivity::class.java
                            )
                            intent.putExtra(
                                EXTRA_GAME_ID,
                                viewModel.friendGame.value!!.id
                            )
                            startActivity(intent)
                        }
                    }
                    else -> {
                        return false
                    }
                }

                return true
            }
        })

        // Observe game details
        viewModel.mainGame.observe(
            owner,
            Observer {
                // Each emission redraws the main game's header block: cover image, background,
                // progress ring, and either a percentage text or the type icon.
                GlideApp.with(this@CompareTrophyListActivity)
                    .load(it.image)
                    .into(findViewById(R.id.trophyListGameImage))

                // With a header, the tint is cleared, since an earlier emission without a header
                // may have left the overlay tint on this same view. Without a header,
                // default_background_bw is loaded and tinted with colorPrimary in OVERLAY mode.
                if (it.header != null && it.header!!.isNotEmpty()) {
                    GlideApp.with(this@CompareTrophyListActivity)
                        .load(it.header)
                        .into(findViewById(R.id.trophyListHeaderBackground))

                    ImageViewCompat.setImageTintList(
                        findViewById(R.id.trophyListHeaderBackground),
                        null
                    )
                    ImageViewCompat.setImageTintMode(
                        findViewById(R.id.trophyListHeaderBackground),
                        null
                    )
                } else {
                    GlideApp.with(this@CompareTrophyListActivity)
                        .load(R.drawable.default_background_bw)
                        .into(findViewById(R.id.trophyListHeaderBackground))

                    ImageViewCompat.setImageTintList(
                        findViewById(R.id.trophyListHeaderBackground),
                        ColorStateList.valueOf(
                            ThemeUtils.getThemeAttrColor(
                                this@CompareTrophyListActivity,
                                R.attr.colorPrimary
                            )
                        )
                    )
                    ImageViewCompat.setImageTintMode(
                        findViewById(R.id.trophyListHeaderBackground),
                        PorterDuff.Mode.OVERLAY
                    )
                }

                // A null progress is drawn on the ring as 0.
                findViewById<CircularProgressBar>(R.id.trophyListHeaderProgressCompare).progress =
                    it.progress ?: 0
                findViewById<CircularProgressBar>(R.id.trophyListHeaderProgressCompare).foregroundStrokeColor =
                    it.getGameProgressColor(this@CompareTrophyListActivity)

                // Below 100, the number is sized 18dp and the percent sign 12dp, joined into one
                // text; at 100, the text hides and the type icon shows. Example: progress 42 gives
                // "42" with the large span over indices 0 to 2, followed by a small "%". A null
                // progress also takes this branch and shows "0%".
                if (it.progress != 100) {
                    val progress = SpannableString("${it.progress ?: 0}")
                    val percentage = SpannableString("%")
                    progress.setSpan(
                        AbsoluteSizeSpan(
                            18,
                            true
                        ),
                        0, (it.progress ?: 0).toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    percentage.setSpan(
                        AbsoluteSizeSpan(
                            12,
                            true
                        ),
                        0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    findViewById<AppCompatTextView>(R.id.trophyListHeaderProgressTextCompare).apply {
                        text = TextUtils.concat(
                            progress,
                            percentage
                        )

                        visibility = View.VISIBLE
                    }
                    findViewById<AppCompatImageView>(R.id.trophyListHeaderTypeCompare).apply {
                        visibility = View.GONE
                    }
                } else {
                    findViewById<AppCompatTextView>(R.id.trophyListHeaderProgressTextCompare).apply {
                        visibility = View.GONE
                    }

                    findViewById<AppCompatImageView>(R.id.trophyListHeaderTypeCompare).apply {
                        visibility = View.VISIBLE
                    }
                }

                // The type icon's visibility is set again from ViewUtils.getViewVisibility on the
                // same progress == 100 test. Since this runs last, its result is what remains.
                findViewById<AppCompatImageView>(R.id.trophyListHeaderTypeCompare).apply {
                    visibility = ViewUtils.getViewVisibility(
                        it.progress == 100
                    )
                }

                // The icon is tinted with the same game progress color as the ring's stroke.
                findViewById<AppCompatImageView>(R.id.trophyListHeaderTypeCompare).setColorFilter(
                    it.getGameProgressColor(this@CompareTrophyListActivity),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        )

        // The friend's game fills the second header block, and it alone supplies the collapsing
        // toolbar title and the platform label.
        viewModel.friendGame.observe(
            owner,
            Observer {
                findViewById<CollapsingToolbarLayout>(R.id.trophyListCollapsingToolbarLayout).title =
                    it.title

                findViewById<CircularProgressBar>(R.id.trophyListHeaderProgress).progress =
                    it.progress ?: 0
                findViewById<CircularProgressBar>(R.id.trophyListHeaderProgress).foregroundStrokeColor =
                    it.getGameProgressColor(this@CompareTrophyListActivity)

                if (it.progress != 100) {
                    // Unlike the main block, the number here carries a trailing space that the
                    // 18dp span does not cover. For 42 the text is "42 " and the span covers only
                    // indices 0 to 2.
                    val progress = SpannableString("${it.progress ?: 0} ")
                    val percentage = SpannableString("%")
                    progress.setSpan(
                        AbsoluteSizeSpan(
                            18,
                            true
                        ),
                        0, (it.progress ?: 0).toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    percentage.setSpan(
                        AbsoluteSizeSpan(
                            12,
                            true
                        ),
                        0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    findViewById<AppCompatTextView>(R.id.trophyListHeaderProgressText).apply {
                        text = TextUtils.concat(
                            progress,
                            percentage
                        )

                        visibility = View.VISIBLE
                    }

                    findViewById<AppCompatImageView>(R.id.trophyListHeaderType).apply {
                        visibility = View.GONE
                    }
                } else {
                    findViewById<AppCompatTextView>(R.id.trophyListHeaderProgressText).apply {
                        visibility = View.GONE
                    }

                    findViewById<AppCompatImageView>(R.id.trophyListHeaderType).apply {
                        visibility = View.VISIBLE
                    }
                }

                findViewById<AppCompatImageView>(R.id.trophyListHeaderType).apply {
                    visibility = ViewUtils.getViewVisibility(
                        it.progress == 100
                    )
                }

                findViewById<AppCompatImageView>(R.id.trophyListHeaderType).setColorFilter(
                    it.getGameProgressColor(this@CompareTrophyListActivity),
                    PorterDuff.Mode.SRC_ATOP
                )

                // The game's source string is shown as the platform text without change.
                findViewById<AppCompatTextView>(R.id.trophyListGamePlatform).apply {
                    text = it.source
                }
            }
        )

        // These four observers draw nothing. They only give each LiveData an active observer for
        // as long as the activity's lifecycle allows.
        viewModel.mainGameTrophies.observe(
            owner,
            Observer { }
        )

        viewModel.friendGameTrophies.observe(
            owner,
            Observer { }
        )

        viewModel.calculatedTrophyList.observe(
            owner,
            Observer { }
        )

        viewModel.compareTrophyList.observe(
            owner,
            Observer { }
        )

        viewModel.sortedComparedTrophyList.observe(
            owner,
            object : Observer<List<ICompareTrophyListItem>> {
                override fun onChanged(it: List<ICompareTrophyListItem>?) {
                    // A list empty before filtering is taken as not loaded yet and starts a
                    // fetch; one that a filter empties is shown as it is.
                    if (viewModel.compareTrophyList.value.isNullOrEmpty()) {
                        viewModel.fetchTrophyList()
                    } else {
                        // The adapter receives the emitted list, already filtered and sorted,
                        // while the emptiness test above looks at compareTrophyList instead.
                        setTrophyList(it!!)
                    }
                }
            }
        )

        viewModel.showSpoilers.observe(
            owner,
            object : Observer<Boolean> {
                override fun onChanged(it: Boolean?) {
                    // This reaches mAdapter, which is assigned further down in onCreate. LiveData
                    // delivers only after the activity starts, by which time the adapter exists.
                    mAdapter.setSpoiler(it!!)
                }
            }
        )

        // Handle refreshing
        viewModel.isMainRefreshing.observe(
            owner,
            object : Observer<Boolean> {
                // The main game's ring spins while the main side refreshes. The swipe spinner
                // stays on while either side refreshes: main false with friend true keeps it on,
                // and both false turn it off. The other flag must already hold a value, since it
                // is read with !!.
                override fun onChanged(t: Boolean?) {
                    findViewById<CircularProgressBar>(R.id.trophyListHeaderProgressCompare).isIndeterminate =
                        t!!

                    findViewById<SwipeRefreshLayout>(R.id.trophyListSwipeToRefresh).isRefreshing =
                        if (!t) {
                            viewModel.isFriendRefreshing.value!!
                        } else {
                            true
                        }
                }
            }
        )

        viewModel.isFriendRefreshing.observe(
            owner,
            object : Observer<Boolean> {
                // Mirrors the main handler: it drives the friend's ring and checks
                // isMainRefreshing for the shared swipe spinner.
                override fun onChanged(t: Boolean?) {
                    findViewById<CircularProgressBar>(R.id.trophyListHeaderProgress).isIndeterminate =
                        t!!

                    findViewById<SwipeRefreshLayout>(R.id.trophyListSwipeToRefresh).isRefreshing =
                        if (!t) {
                            viewModel.isMainRefreshing.value!!
                        } else {
                            true
                        }
                }
            }
        )

        // Friend specific data
        GlideApp.with(this@CompareTrophyListActivity)
            .load(viewModel.friendProfile.avatar)
            .into(findViewById(R.id.trophyListHeaderAvatar))

        // Any exception the view model posts is passed to handleException.
        viewModel.exception.observe(
            owner,
            Observer {
                handleException(it)
            }
        )

        // The adapter starts with an empty list and gets its rows from the
        // sortedComparedTrophyList observer. Stable IDs are turned on before the adapter is
        // attached below, as RecyclerView refuses that change once the adapter has registered
        // observers.
        mAdapter = CompareTrophyListAdapter(listOf(), this, this)
        mAdapter.setHasStableIds(true)

        findViewById<RecyclerView>(R.id.trophyListRecyclerView).apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(this.context)
            itemAnimator = DefaultItemAnimator()
            // The sticky header decoration reads group headers from the same adapter that supplies
            // the rows.
            addItemDecoration(StickyHeaderDecoration(mAdapter))
        }

        findViewById<SwipeRefreshLayout>(R.id.trophyListSwipeToRefresh).setColorSchemeColors(
            ThemeUtils.getThemeAttrColor(this, R.attr.colorAccent)
        )
        // Pull to refresh calls fetchTrophyList, the same call made when the compare list is still
        // empty.
        findViewById<SwipeRefreshLayout>(R.id.trophyListSwipeToRefresh).setOnRefreshListener(
            object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    viewModel.fetchTrophyList()
                }
            }
        )

        // Runs after the RecyclerView is configured, because it attaches a scroll listener to it.
        initSorting()
    }

    /**
     * Opens details for the friend's trophy when the row has one, and otherwise for the main
     * game's trophy, under the literal key "extra_trophy_id".
     */
    override fun onTrophyClicked(trophy: CompareTrophyItem) {
        val intent = Intent(this, TrophyDetailsActivity::class.java)
        intent.putExtra(
            "extra_trophy_id",
            trophy.friendTrophy?.id ?: trophy.mainTrophy?.id
        )
        startActivity(intent)
    }

    /**
     * Android may call this many times, so each item is added only while its ID is missing from
     * the menu. The spoiler title reflects the preference when the item is first added; after that
     * the click handler keeps it in step.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        Timber.d(
            "Show spoilers preference set to ${Prefs.getBoolean(
                PreferencesKey.preference_show_spoilers,
                true
            )}"
        )
        if (menu != null && menu.findItem(spoilerId) == null) {
            menuItem = menu.add(
                0,
                spoilerId,
                1,
                getString(
                    if (Prefs.getBoolean(
                            PreferencesKey.preference_show_spoilers,
                            true
                        )
                    ) R.string.menu_hide_spoilers else R.string.menu_show_spoilers
                )
            )
        }
        if (menu != null && menu.findItem(friendTrophyId) == null) {
            menuItemOpenFriendTrophies = menu.add(
                0,
                friendTrophyId,
                1,
                getString(R.string.menu_see_friend_only)
            )
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Its only caller is the sortedComparedTrophyList observer.
     */
    private fun setTrophyList(trophyList: List<ICompareTrophyListItem>) {
        mAdapter.setTrophyList(trophyList)
    }

    /**
     * Sets up the floating button: it hides while the list scrolls down, shows while it scrolls
     * up, and a tap opens the filter and sort popup.
     */
    private fun initSorting() {
        val button = findViewById<FloatingActionButton>(
            R.id.fab
        )

        findViewById<RecyclerView>(R.id.trophyListRecyclerView).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // A positive dy hides the button, a negative dy shows it, and a dy of 0
                    // changes nothing. The visibility checks skip a hide or show that would change
                    // nothing.
                    if (dy > 0) {
                        if (button.visibility == View.VISIBLE) {
                            button.hide()
                            return
                        }
                    }
                    if (dy < 0) {
                        if (button.visibility != View.VISIBLE) {
                            button.show()
                        }
                    }
                }
            }
        )

        // The accent color is read once here and reused for every highlighted popup item.
        val colorAccent = ThemeUtils.getThemeAttrColor(this, R.attr.colorAccent)

        button.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The popup is rebuilt on every tap, so its highlights show the filter and
                    // order current at that moment. Each callback only calls the view model; the
                    // list shown changes only through its LiveData.
                    val menu = popupMenu {
                        section {
                            title = getString(R.string.filter_by_title)

                            item {
                                label = getString(R.string.filter_trophies_all)
                                icon = R.drawable.check_all

                                // The active filter is drawn in the accent color, and the same
                                // constant is passed to switchFilterStatus.
                                if (viewModel.currentFilterStatus == CompareTrophyListViewModel.FILTER_ALL) {
                                    iconColor = colorAccent
                                    labelColor = colorAccent
                                }

                                callback = {
                                    viewModel.switchFilterStatus(CompareTrophyListViewModel.FILTER_ALL)
                                }
                            }

                            item {
                                label = getString(R.string.filter_trophies_obtained)
                                icon = R.drawable.trophy

                                if (viewModel.currentFilterStatus == CompareTrophyListViewModel.FILTER_BY_OBTAINED) {
                                    iconColor = colorAccent
                                    labelColor = colorAccent
                                }

                                callback = {
                                    viewModel.switchFilterStatus(CompareTrophyListViewModel.FILTER_BY_OBTAINED)
                                }
                            }

                            item {
                                label = getString(R.string.filter_trophies_missing)
                                icon = R.drawable.close_circle_outline

                                if (viewModel.currentFilterStatus == CompareTrophyListViewModel.FILTER_BY_MISSING) {
                                    iconColor = colorAccent
                                    labelColor = colorAccent
                                }

                                callback = {
                                    viewModel.switchFilterStatus(CompareTrophyListViewModel.FILTER_BY_MISSING)
                                }
                            }
                        }

                        // Sorting is a separate section, so one filter and one order are each
                        // highlighted at the same time.
                        section {
                            title = getString(R.string.sort_by_title)

                            item {
                                label = getString(R.string.sort_trophies_psn)
                                icon = R.drawable.playstation

                                if (viewModel.currentOrder == CompareTrophyListViewModel.ORDER_BY_PSN) {
                                    iconColor = colorAccent
                                    labelColor = colorAccent
                                }

                                callback = {
                                    viewModel.switchOrder(CompareTrophyListViewModel.ORDER_BY_PSN)
                                }
                            }

                            item {
                                label = getString(R.string.sort_trophies_name)
                                icon = R.drawable.sort_alphabetical

                                if (viewModel.currentOrder == CompareTrophyListViewModel.ORDER_BY_NAME) {
                                    iconColor = colorAccent
                                    labelColor = colorAccent
                                }

                                callback = {
                                    viewModel.switchOrder(CompareTrophyListViewModel.ORDER_BY_NAME)
                                }
                            }

                            item {
                                label = getString(R.string.sort_trophies_recent)
                                icon = R.drawable.clock_outline

                                // Sort constants do not follow menu order. Keep each item's
                                // highlight check and callback on the same constant.
                                if (viewModel.currentOrder == CompareTrophyListViewModel.ORDER_BY_MOST_RECENT) {
                                    iconColor = colorAccent
                                    labelColor = colorAccent
                                }

                                callback = {
                                    viewModel.switchOrder(CompareTrophyListViewModel.ORDER_BY_MOST_RECENT)
                                }
                            }

                            item {
                                label = getString(R.string.sort_trophies_type)
                                icon = R.drawable.trophy

                                if (viewModel.currentOrder == CompareTrophyListViewModel.ORDER_BY_TROPHY_TYPE) {
                                    iconColor = colorAccent
                                    labelColor = colorAccent
                                }

                                callback = {
                                    viewModel.switchOrder(CompareTrophyListViewModel.ORDER_BY_TROPHY_TYPE)
                                }
                            }

                            item {
                                label = getString(R.string.sort_trophies_rarity)
                                icon = R.drawable.progress

                                if (viewModel.currentOrder == CompareTrophyListViewModel.ORDER_BY_RARITY) {
                                    iconColor = colorAccent
                                    labelColor = colorAccent
                                }

                                callback = {
                                    viewModel.switchOrder(CompareTrophyListViewModel.ORDER_BY_RARITY)
                                }
                            }
                        }
                    }

                    // The popup is anchored to the floating button that opened it.
                    menu.show(this@CompareTrophyListActivity, button)
                }
            }
        )
    }
}
