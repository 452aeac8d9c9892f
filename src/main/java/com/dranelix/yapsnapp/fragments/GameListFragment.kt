/*
 * Drives the main profile's game screen: a collapsing header filled from the profile, and a
 * RecyclerView of games drawn as a one-column list or a two-column card grid. onViewCreated sets
 * up the toolbar, drawer toggle, adapter and ad banner. onActivityCreated runs after it, so it can
 * build the GameListViewModel and observe its LiveData knowing the adapter already exists when the
 * first games arrive. The options menu and a floating button change the layout, background, filter
 * and sort order through Prefs or the view model. onActivityResult takes back the login token and
 * the picked and cropped background image.
 */
package com.dranelix.yapsnapp.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.budiyev.android.circularprogressbar.CircularProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.activities.TrophyListActivity
import com.dranelix.yapsnapp.activities.YaPSNappActivity
import com.dranelix.yapsnapp.database.entities.PSNGame
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.datatype.OAuthToken
import com.dranelix.yapsnapp.exception.YaPSNappException
import com.dranelix.yapsnapp.ui.adapters.GameListAdapter
import com.dranelix.yapsnapp.ui.views.ListHeaderTrophyView
import com.dranelix.yapsnapp.utils.BackgroundUtils
import com.dranelix.yapsnapp.utils.DateUtils
import com.dranelix.yapsnapp.utils.FileUtils
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.utils.ViewUtils
import com.dranelix.yapsnapp.viewmodel.GameListViewModel
import com.dranelix.yapsnapp.viewmodel.factory.GameListViewModelFactory
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.github.zawadz88.materialpopupmenu.popupMenu
import com.pixplicity.easyprefs.library.Prefs
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import java.io.File

class GameListFragment : YaPSNappFragment(), GameListAdapter.GameClickListener {

    /**
     * Created in onActivityCreated. Lambdas built earlier in onViewCreated, such as the refresh
     * listener and the filter popup, only read it when they run later; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: GameListViewModel

    /**
     * Built once per view in onViewCreated and kept when the layout switches: updateLayoutManager
     * only changes its layout type. The games observer and onResume push data and refreshes into
     * this same instance.
     */
    private lateinit var mAdapter: GameListAdapter

    /**
     * Id of the main profile, 0 until the mainProfile observer first delivers a non-null profile.
     * The background menu actions and the crop target path use it, so before that they work with
     * id 0.
     */
    private var mProfileId: Long = 0
    private lateinit var mView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment does not receive onCreateOptionsMenu, so the layout toggle
        // item and the background actions would not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        mView = inflater.inflate(R.layout.game_list_fragment, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = activity
        (activity as YaPSNappActivity?)!!.setSupportActionBar(view!!.findViewById(R.id.toolbar))

        // The drawer belongs to the host activity's layout, not this fragment's view, so it is
        // looked up through the activity. The toggle links it to this fragment's own toolbar,
        // which was just set as the action bar.
        val drawerLayout = (activity as YaPSNappActivity?)!!.findViewById<DrawerLayout>(R.id.drawer_layout)
        val toolbar = view!!.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)

        val toggle = ActionBarDrawerToggle(
                activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        (activity as YaPSNappActivity?)!!.findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        removeWithView(toggle)
        // syncState sets the toggle icon to match whether the drawer is open now. Calling it after
        // the listener is added keeps icon and drawer in step from the start.
        toggle.syncState()

        // A pull-down only asks the view model to fetch again. The spinner is stopped by the
        // isRefreshing observer, not here.
        view.findViewById<SwipeRefreshLayout>(R.id.gameListSwipeToRefresh)
                .setOnRefreshListener({ viewModel.fetchGameList() })
        view.findViewById<SwipeRefreshLayout>(R.id.gameListSwipeToRefresh)
                .setColorSchemeColors(ThemeUtils.getThemeAttrColor(activity as YaPSNappActivity, R.attr.colorAccent))

        // The same preference decides both the row layout here and the layout manager below. Cards
        // are therefore paired with a 2-column grid, and plain rows with a single column.
        val layoutType = if (Prefs.getBoolean(PreferencesKey.preference_show_games_cards, false))
            R.layout.game_list_item_card
        else
            R.layout.game_list_item

        // Starts empty; rows appear once the games observer calls setGameList. The fragment fills
        // two parameters, one of them as the GameClickListener whose onGameClicked opens a game's
        // trophies.
        mAdapter = GameListAdapter(mutableListOf(), this, this, layoutType)
        // Stable ids let RecyclerView match rows across full refreshes, such as the
        // notifyDataSetChanged in onResume. The adapter's getItemId must then return a fixed id
        // for each game.
        mAdapter.setHasStableIds(true)
        val gameListRecyclerView = view.findViewById<RecyclerView>(R.id.gameListRecyclerView)
        gameListRecyclerView.adapter = mAdapter

        if (Prefs.getBoolean(PreferencesKey.preference_show_games_cards, false)) {
            gameListRecyclerView.layoutManager = GridLayoutManager(gameListRecyclerView.context, 2)
        } else {
            gameListRecyclerView.layoutManager = LinearLayoutManager(gameListRecyclerView.context)
        }
        gameListRecyclerView.itemAnimator = DefaultItemAnimator()

        // Observed with the view lifecycle, so updates stop when the view is destroyed. The
        // banner's visibility is derived from !paid. Only a false value initializes MobileAds and
        // loads an ad, and that repeats for every false value delivered.
        YaPSNappApplication.instance.isPaid.observe(viewLifecycleOwner, Observer<Boolean> { paid ->
            val adView = view.findViewById<AdView>(R.id.adView)
            adView.visibility = ViewUtils.getViewVisibilityGone(!paid!!)
            if (!paid) {
                MobileAds.initialize(requireActivity())
                adView.loadAd(AdRequest.Builder().build())
            }
        })

        // requireView() inside initSorting is valid here because onCreateView has already returned
        // the view.
        initSorting(view)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val application = YaPSNappApplication.instance
        // The factory receives the application and the fixed value 1L. A ViewModelProvider scoped
        // to this fragment returns the same GameListViewModel across configuration changes, so
        // currentFilter and currentOrder are kept through a rotation.
        viewModel = ViewModelProvider(this, GameListViewModelFactory(application, 1.toLong())).get(GameListViewModel::class.java)

        // A null profile leaves the header as it is. For a profile, every header field is written
        // again on each emission, so the header follows the latest profile value.
        viewModel.mainProfile.observe(viewLifecycleOwner, Observer<PSNProfile> { profile ->
            if (profile != null) {
                mProfileId = profile.id
                requireView().findViewById<CollapsingToolbarLayout>(R.id.gameListCollapsingToolbarLayout)
                        .setTitle(profile.username)

                Glide.with(this).load(profile.avatar)
                        .apply(RequestOptions.circleCropTransform())
                        .into(requireView().findViewById<AppCompatImageView>(R.id.headerAvatarScroll))

                // A null progress is shown as 0 on the ring.
                requireView().findViewById<CircularProgressBar>(R.id.gameListHeaderProgress).setProgress(profile.progress ?: 0)

                requireView().findViewById<ListHeaderTrophyView>(R.id.gameListHeaderTrophiesLayout)
                        .setProfileData(profile, true)

                requireView().findViewById<AppCompatImageView>(R.id.gameListHeaderIsPlus)
                        .visibility = ViewUtils.getViewVisibility(profile.isPlus)

                requireView().findViewById<AppCompatTextView>(R.id.gameListHeaderLevel)
                        .text = getString(R.string.gamelist_header_level, profile.level)

                requireView().findViewById<AppCompatTextView>(R.id.gameListHeaderLevelProgress)
                        .text = getString(R.string.gamelist_header_percent, profile.progress)

                // Uses profile.id directly. mProfileId was set first, so later menu actions and
                // crop results refer to the same profile.
                loadDefaultUserBackground(profile.id)

                // A TextView only runs a marquee while it is selected. Setting it here lets a long
                // status scroll if the layout uses marquee ellipsizing.
                requireView().findViewById<AppCompatTextView>(R.id.gameListHeaderFriendStatus).isSelected = true
                requireView().findViewById<ImageView>(R.id.gameListHeaderFriendStatusIcon).visibility = View.VISIBLE
                // The status string picks the icon and the text. ONLINE shows a plug and the
                // current game, or "-" when none is set. OFFLINE shows a clock and the formatted
                // last-seen date. IDDLE shows a sleep bell and no text. Any other value, including
                // null, hides the icon and shows the last-seen date.
                when (profile.status) {
                    "ONLINE" -> {
                        requireView().findViewById<ImageView>(R.id.gameListHeaderFriendStatusIcon)
                                .setImageResource(R.drawable.power_plug)
                        requireView().findViewById<ImageView>(R.id.gameListHeaderFriendStatusIcon)
                                .setColorFilter(ThemeUtils.getThemeAttrColor(requireActivity(), R.attr.colorFlash), PorterDuff.Mode.SRC_IN)
                        requireView().findViewById<AppCompatTextView>(R.id.gameListHeaderFriendStatus)
                                .text = if (TextUtils.isEmpty(profile.playing)) "-" else profile.playing
                    }
                    "OFFLINE" -> {
                        requireView().findViewById<ImageView>(R.id.gameListHeaderFriendStatusIcon).setImageResource(R.drawable.clock_outline)
                        requireView().findViewById<ImageView>(R.id.gameListHeaderFriendStatusIcon).setColorFilter(ThemeUtils.getThemeAttrColor(requireActivity(), R.attr.colorFlash), PorterDuff.Mode.SRC_IN)
                        requireView().findViewById<AppCompatTextView>(R.id.gameListHeaderFriendStatus).text = DateUtils.format(profile.lastSeen)
                    }
                    "IDDLE" -> {
                        requireView().findViewById<ImageView>(R.id.gameListHeaderFriendStatusIcon).setImageResource(R.drawable.bell_sleep_outline)
                        requireView().findViewById<ImageView>(R.id.gameListHeaderFriendStatusIcon).setColorFilter(ThemeUtils.getThemeAttrColor(requireActivity(), R.attr.colorFlash), PorterDuff.Mode.SRC_IN)
                        requireView().findViewById<AppCompatTextView>(R.id.gameListHeaderFriendStatus).text = ""
                    }
                    else -> {
                        requireView().findViewById<ImageView>(R.id.gameListHeaderFriendStatusIcon).visibility = View.GONE
                        requireView().findViewById<AppCompatTextView>(R.id.gameListHeaderFriendStatus).text = DateUtils.format(profile.lastSeen)
                    }
                }
            }
        })

        // Fires on every new list delivered, including after a filter or sort switch. The header
        // count is the size of the list as delivered.
        viewModel.games.observe(viewLifecycleOwner, Observer<List<PSNGame>> { games ->
            requireView().findViewById<AppCompatTextView>(R.id.gameListHeaderNumberOfGames)
                    .text = games.size.toString()
            // toMutableList hands the adapter its own copy, separate from the list held by the
            // LiveData.
            mAdapter.setGameList(games.toMutableList())
            // The picture is chosen from viewModel.gameList, while its visibility depends on the
            // observed games. Example: gameList holds 10 games but the delivered list is empty, so
            // the active-filter picture is shown. If gameList is empty or null, the sad picture is
            // shown instead.
            if ((viewModel.gameList.value?.size ?: 0) == 0)
                requireView().findViewById<AppCompatImageView>(R.id.gameListEmptyImage)
                        .setImageResource(R.drawable.ic_surimimi_sad)
            else
                requireView().findViewById<AppCompatImageView>(R.id.gameListEmptyImage)
                        .setImageResource(R.drawable.ic_surimimi_active_filter)
            requireView().findViewById<AppCompatImageView>(R.id.gameListEmptyImage)
                    .visibility = ViewUtils.getViewVisibilityGone(games.isEmpty())
        })

        // One flag drives two widgets. While it is true the header ring spins indeterminately and
        // the swipe spinner shows, whoever started the fetch.
        viewModel.isRefreshing.observe(viewLifecycleOwner, Observer<Boolean> { refreshing ->
            requireView().findViewById<CircularProgressBar>(R.id.gameListHeaderProgress).setIndeterminate(refreshing!!)
            requireView().findViewById<SwipeRefreshLayout>(R.id.gameListSwipeToRefresh).isRefreshing = refreshing
        })

        // Every exception the view model posts is passed to handleException inherited from
        // YaPSNappFragment.
        viewModel.exception.observe(viewLifecycleOwner, Observer<YaPSNappException> { exception -> this@GameListFragment.handleException(exception) })
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Navigation methods
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu XML supplies the background actions. The layout toggle is added in code so its
        // title and icon follow the current preference: with cards on it offers the list,
        // otherwise it offers cards. Its id, 123, is what onOptionsItemSelected matches.
        inflater.inflate(R.menu.main, menu)
        if (Prefs.getBoolean(PreferencesKey.preference_show_games_cards, false))
            menu.add(0, 123, 0, getString(R.string.pref_show_as_list))
                    .setIcon(R.drawable.format_list_bulleted)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        else
            menu.add(0, 123, 0, getString(R.string.pref_show_as_cards))
                    .setIcon(R.drawable.view_grid_outline)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            123 -> {
                // Flips the stored preference. Example: stored false becomes true, so the list
                // turns into a 2-column card grid and the item then offers the list view.
                val layoutSetting = !Prefs.getBoolean(PreferencesKey.preference_show_games_cards, false)
                Prefs.putBoolean(PreferencesKey.preference_show_games_cards, layoutSetting)
                // The layout is switched first. Then the item's icon and title are set to offer
                // the opposite choice, matching what onCreateOptionsMenu would build for the new
                // value.
                updateLayoutManager(layoutSetting)
                if (!layoutSetting) {
                    item.setIcon(R.drawable.view_grid_outline)
                    item.setTitle(getString(R.string.pref_show_as_cards))
                } else {
                    item.setIcon(R.drawable.format_list_bulleted)
                    item.setTitle(getString(R.string.pref_show_as_list))
                }
                return true
            }
            R.id.action_change_background_last_game_played -> {
                // Deletes the profile's custom image file, then redraws the header using the
                // preference just stored.
                Prefs.putString(PreferencesKey.background_preference_key, PreferencesKey.background_preference_last_game)
                FileUtils.deleteCustomBackgroundImage(mProfileId.toString())
                loadDefaultUserBackground(mProfileId)
                return true
            }
            R.id.action_change_background_from_gallery -> {
                // Only starts the picker. The chosen image comes back in onActivityResult and is
                // then cropped.
                BackgroundUtils.selectImage(this)
                return true
            }
            R.id.action_change_background_restore -> {
                // Same steps as the last-game action, but the preference is set back to the
                // default background.
                Prefs.putString(PreferencesKey.background_preference_key, PreferencesKey.background_preference_default)
                FileUtils.deleteCustomBackgroundImage(mProfileId.toString())
                loadDefaultUserBackground(mProfileId)
                return true
            }
            else -> // If we got here, the user's action was not recognized. Invoke the superclass to handle it.
                debug("Other submenu clicked ...")
        }

        // Reached only for ids not matched above, because every matched branch returns true.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Couples the floating filter button to the list: scrolling hides or shows it, and tapping it
     * opens a popup whose choices go to the view model.
     */
    private fun initSorting(view: View) {
        val fab = view.findViewById<FloatingActionButton>(R.id.gameListFilterButton)
        requireView().findViewById<RecyclerView>(R.id.gameListRecyclerView)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // dy > 0 means the list is scrolled toward its end, so the button hides.
                        // dy < 0 shows it again, and dy == 0 changes nothing. The visibility
                        // checks avoid calling hide or show again on every scroll step.
                        if (dy > 0) {
                            if (fab.visibility == View.VISIBLE) {
                                fab.hide()
                            }
                        } else if (dy < 0) {
                            if (fab.visibility != View.VISIBLE) {
                                fab.show()
                            }
                        }
                    }
                })

        // Set our color
        val themeColor = ThemeUtils.getThemeAttrColor(activity!!, R.attr.colorAccent)
        // The popup is built anew on each tap, so its highlight reflects currentFilter and
        // currentOrder at that moment. The theme color was read only once, when initSorting ran.
        fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val menu = popupMenu {
                    section {
                        title = getString(R.string.filter_by_title)
                        item {
                            label = getString(R.string.filter_by_platform_all)
                            icon = R.drawable.check_all
                            // Only the entry equal to the current filter gets the accent color.
                            // Example: with currentFilter at FILTER_BY_PS4, only the PS4 label and
                            // icon are tinted.
                            if (viewModel.currentFilter == GameListViewModel.FILTER_ALL) {
                                iconColor = themeColor
                                labelColor = themeColor
                            }
                            // The callback only calls switchFilter. Any new list reaches the
                            // screen through the games observer.
                            callback = {
                                viewModel.switchFilter(GameListViewModel.FILTER_ALL)
                            }
                        }
                        item {
                            label = getString(R.string.filter_by_platform_ps3)
                            icon = R.drawable.playstation
                            if (viewModel.currentFilter == GameListViewModel.FILTER_BY_PS3) {
                                iconColor = themeColor
                                labelColor = themeColor
                            }
                            callback = {
                                viewModel.switchFilter(GameListViewModel.FILTER_BY_PS3)
                            }
                        }
                        item {
                            label = getString(R.string.filter_by_platform_ps4)
                            icon = R.drawable.playstation
                            if (viewModel.currentFilter == GameListViewModel.FILTER_BY_PS4) {
                                iconColor = themeColor
                                labelColor = themeColor
                            }
                            callback = {
                                viewModel.switchFilter(GameListViewModel.FILTER_BY_PS4)
                            }
                        }
                        item {
                            label = getString(R.string.filter_by_platform_psvita)
                            icon = R.drawable.playstation
                            if (viewModel.currentFilter == GameListViewModel.FILTER_BY_PSVITA) {
                                iconColor = themeColor
                                labelColor = themeColor
                            }
                            callback = {
                                viewModel.switchFilter(GameListViewModel.FILTER_BY_PSVITA)
                            }
                        }
                    }
                    // Works like the filter section but compares each entry with currentOrder and
                    // calls switchOrder.
                    section {
                        title = getString(R.string.sort_by_title)
                        item {
                            // The entries are not listed in the order of the constants' values.
                            label = getString(R.string.sort_by_last_played)
                            icon = R.drawable.clock_outline
                            if (viewModel.currentOrder == GameListViewModel.ORDER_BY_LAST_PLAYED) {
                                iconColor = themeColor
                                labelColor = themeColor
                            }
                            callback = {
                                viewModel.switchOrder(GameListViewModel.ORDER_BY_LAST_PLAYED)
                            }
                        }
                        item {
                            label = getString(R.string.sort_by_progress)
                            icon = R.drawable.progress
                            if (viewModel.currentOrder == GameListViewModel.ORDER_BY_PROGRESS) {
                                iconColor = themeColor
                                labelColor = themeColor
                            }
                            callback = {
                                viewModel.switchOrder(GameListViewModel.ORDER_BY_PROGRESS)
                            }
                        }
                        item {
                            label = getString(R.string.sort_by_name)
                            icon = R.drawable.sort_alphabetical
                            if (viewModel.currentOrder == GameListViewModel.ORDER_BY_NAME) {
                                iconColor = themeColor
                                labelColor = themeColor
                            }
                            callback = {
                                viewModel.switchOrder(GameListViewModel.ORDER_BY_NAME)
                            }
                        }
                        item {
                            label = getString(R.string.sort_by_trophies)
                            icon = R.drawable.trophy
                            if (viewModel.currentOrder == GameListViewModel.ORDER_BY_TROPHIES) {
                                iconColor = themeColor
                                labelColor = themeColor
                            }
                            callback = {
                                viewModel.switchOrder(GameListViewModel.ORDER_BY_TROPHIES)
                            }
                        }
                    }
                }
                // Shown with the activity as context and anchored to the floating button.
                menu.show(requireActivity(), fab)
            }
        })
    }

    /**
     * Passes BackgroundUtils this fragment's header image view, the view model's last-played image
     * for the profile, and the activity. It needs both the view and viewModel, and here it is
     * called from the profile observer, the menu actions and the crop result.
     */
    private fun loadDefaultUserBackground(profileId: Long) {
        BackgroundUtils.loadDefaultUserBackground(profileId,
                requireView().findViewById(R.id.gameListHeaderBackground),
                viewModel.getLastGamePlayedImage(profileId),
                requireActivity())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Three kinds of result are told apart by request code, and each is handled only on
        // RESULT_OK. 666 carries a login token, SELECT_PICTURE_REQUEST_CODE a picked image, and
        // UCrop.REQUEST_CROP a finished crop.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            val token = data?.getSerializableExtra("oauth_token") as OAuthToken

            debug("Login: " + token!!.login)
            debug("Expiration Date: " + token!!.tokenExpirationDate)

            // Only the three token fields are replaced. copy keeps every other field of the
            // current account, and the result is then saved.
            val updatedAccount = viewModel.getCurrentPSNAccount()
                    .copy(accessToken = token!!.accessToken,
                            refreshToken = token!!.refreshToken,
                            tokenExpirationDate = token!!.tokenExpirationDate)

            viewModel.savePsnAccount(updatedAccount)
        } else if (requestCode == FriendListFragment.SELECT_PICTURE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The picked image's Uri, which becomes the crop source below.
            val sourcePath = data!!.data!!

            debug("Sending image $sourcePath to crop ")
            val uCropOptions = UCrop.Options()
            uCropOptions.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.primaryDarkColor))
            uCropOptions.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.NONE)
            // The crop is locked to the header view's current size. Example: a 1080 x 540 header
            // gives a 2:1 crop frame.
            uCropOptions.withAspectRatio(requireView().findViewById<ImageView>(R.id.gameListHeaderBackground).width.toFloat(),
                    requireView().findViewById<ImageView>(R.id.gameListHeaderBackground).height.toFloat())
            debug("Image crop ratio: " +
                    requireView().findViewById<ImageView>(R.id.gameListHeaderBackground).width + " x " +
                    requireView().findViewById<ImageView>(R.id.gameListHeaderBackground).height)

            // The destination is the profile's background file path. Starting with this fragment
            // sends the UCrop.REQUEST_CROP result back to this method.
            UCrop.of(
                    data.data!!,
                    Uri.fromFile(File(FileUtils.getBackgroundImageFilePath(mProfileId.toString())))
            ).withOptions(uCropOptions)
                    .start(requireActivity(), this, UCrop.REQUEST_CROP)
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // After a successful crop, the preference switches to the file-based background and
            // the header reloads.
            Prefs.putString(PreferencesKey.background_preference_key, PreferencesKey.background_preference_from_file)
            loadDefaultUserBackground(mProfileId)
        }

        // Called for every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    //-----------------------------------------------------------------------------------------------------------------
    // On Item Click
    override fun onGameClicked(game: PSNGame) {
        // Trophies open in their own activity, which receives the game's id in extra_game_id.
        val intent = Intent(requireActivity(), TrophyListActivity::class.java)
        intent.putExtra("extra_game_id", game.id)
        startActivity(intent)
    }

    override fun onResume() {
        // Rebinds every row each time the fragment comes back to the foreground, for example after
        // returning from TrophyListActivity. This call by itself fetches nothing.
        mAdapter.notifyDataSetChanged()
        super.onResume()
    }


    /**
     * Pairs card rows with a 2-column grid and plain rows with a single column, as onViewCreated
     * does. Setting the adapter again after the layout type changes makes the RecyclerView drop
     * its current rows, so they are bound again with the new layout.
     */
    private fun updateLayoutManager(cardLayoutManager: Boolean) {
        if (cardLayoutManager) {
            requireView().findViewById<RecyclerView>(R.id.gameListRecyclerView).layoutManager = GridLayoutManager(context, 2)
            mAdapter.setLayoutType(R.layout.game_list_item_card)
            requireView().findViewById<RecyclerView>(R.id.gameListRecyclerView).adapter = mAdapter
        } else {
            requireView().findViewById<RecyclerView>(R.id.gameListRecyclerView).layoutManager = LinearLayoutManager(context)
            mAdapter.setLayoutType(R.layout.game_list_item)
            requireView().findViewById<RecyclerView>(R.id.gameListRecyclerView).adapter = mAdapter
        }
    }

    companion object {

        /**
         * Creates the fragment with no arguments. What it shows comes from Prefs and the view
         * model.
         */
        fun newInstance(): GameListFragment {
            return GameListFragment()
        }
    }
}
