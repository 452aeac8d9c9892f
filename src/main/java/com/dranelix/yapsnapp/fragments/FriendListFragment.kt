/*
 * Shows the signed-in user's profile header above a list of friends. The content comes from a
 * FriendListViewModel whose LiveData streams (main profile, friends, refresh flag, exceptions,
 * active-filter flag) are observed in onActivityCreated and pushed into views. onViewCreated first
 * builds the toolbar, drawer toggle, swipe-to-refresh, an empty adapter and the ad banner, so any
 * listener that reads viewModel depends on onActivityCreated having run. mProfileId is set when
 * the main profile arrives and is shared by the background menu actions, friend clicks and the
 * crop flow. A custom background is a chain of activity results: gallery pick, then a UCrop into a
 * per-profile file, then a preference switch and a reload.
 */
package com.dranelix.yapsnapp.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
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
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.budiyev.android.circularprogressbar.CircularProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.activities.CompareGameListActivity
import com.dranelix.yapsnapp.activities.MainActivity
import com.dranelix.yapsnapp.activities.MessageListActivity
import com.dranelix.yapsnapp.activities.YaPSNappActivity
import com.dranelix.yapsnapp.database.entities.PSNConversation
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.datatype.OAuthToken
import com.dranelix.yapsnapp.exception.YaPSNappException
import com.dranelix.yapsnapp.ui.adapters.FriendListAdapter
import com.dranelix.yapsnapp.ui.views.ListHeaderTrophyView
import com.dranelix.yapsnapp.utils.BackgroundUtils
import com.dranelix.yapsnapp.utils.DateUtils
import com.dranelix.yapsnapp.utils.FileUtils
import com.dranelix.yapsnapp.utils.PreferencesKey
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.utils.ViewUtils
import com.dranelix.yapsnapp.viewmodel.FriendListViewModel
import com.github.zawadz88.materialpopupmenu.popupMenu
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pixplicity.easyprefs.library.Prefs
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.File
import java.util.Date
import java.util.UUID

class FriendListFragment : YaPSNappFragment() {
    /**
     * Created in onViewCreated. It is public lateinit, so any access before that throws.
     */
    lateinit var mAdapter: FriendListAdapter
    /**
     * Assigned only in onActivityCreated. The refresh listener, the scroll listener and background
     * loads all read it.
     */
    lateinit var viewModel: FriendListViewModel
    private lateinit var mView: View
    /**
     * Stays 0 until setMainProfile runs, so menu actions, friend clicks and crops made before the
     * header loads use id 0 and the file name "0".
     */
    private var mProfileId: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for onCreateOptionsMenu to be called, so the main menu with the background
        // actions appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setHasOptionsMenu(true)
        val view = inflater.inflate(R.layout.friend_list_fragment, container, false)
        mView = view
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.main, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The three background actions return true to consume the click. Any other item falls through
     * to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_change_background_from_gallery -> {
                BackgroundUtils.selectImage(this)
                return true
            }

            R.id.action_change_background_restore -> {
                // The preference is written and this profile's custom image is deleted before the
                // reload, so the reload runs after both changes.
                Prefs.putString(
                    PreferencesKey.background_preference_key,
                    PreferencesKey.background_preference_default
                )
                FileUtils.deleteCustomBackgroundImage(mProfileId.toString())
                loadDefaultUserBackground(mProfileId)
                return true
            }

            R.id.action_change_background_last_game_played -> {
                // Same sequence as restore, except the stored choice is the last-game background.
                // Any cropped custom image is still deleted.
                Prefs.putString(
                    PreferencesKey.background_preference_key,
                    PreferencesKey.background_preference_last_game
                )
                FileUtils.deleteCustomBackgroundImage(mProfileId.toString())
                loadDefaultUserBackground(mProfileId)
                return true
            }

            else -> debug("Other submenu clicked ...")
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as YaPSNappActivity).setSupportActionBar(
            requireView().findViewById<View>(R.id.toolbar) as Toolbar
        )
        // The casts require the host to be a YaPSNappActivity whose layout has drawer_layout. The
        // toggle ties that drawer to this fragment's own toolbar.
        val toggle = ActionBarDrawerToggle(
            requireActivity(),
            (requireActivity() as YaPSNappActivity).findViewById<View>(R.id.drawer_layout) as DrawerLayout,
            requireView().findViewById<View>(R.id.toolbar) as Toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        (requireActivity() as YaPSNappActivity).findViewById<DrawerLayout>(R.id.drawer_layout)
            .addDrawerListener(toggle)
        removeWithView(toggle)
        // Aligns the toggle icon with the drawer's current open or closed state.
        toggle.syncState()
        requireView().findViewById<SwipeRefreshLayout>(R.id.friendListSwipeToRefresh)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Only starts the fetch. The spinner is turned off later by the isRefreshing
                    // observer, not here.
                    viewModel.fetchProfileList()
                    ViewUtils.bounce(requireView().findViewById<View>(R.id.headerAvatarScroll), 0)
                }
            })
        requireView().findViewById<SwipeRefreshLayout>(R.id.friendListSwipeToRefresh)
            .setColorSchemeColors(
                ThemeUtils.getThemeAttrColor(
                    requireActivity(),
                    R.attr.colorAccent
                )
            )
        // The adapter starts empty, and the friends observer fills it once data arrives.
        val profiles: List<PSNProfile> = emptyList()
        mAdapter = FriendListAdapter(profiles, this@FriendListFragment)
        // Must be set before the adapter is attached below, because RecyclerView rejects a
        // stable-id change once it observes the adapter.
        mAdapter.setHasStableIds(true)
        val mRecyclerView = requireView().findViewById<View>(R.id.friendListRecyclerView) as RecyclerView
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.itemAnimator = DefaultItemAnimator()

        // Ads notification
        YaPSNappApplication.instance.isPaid.observe(
            viewLifecycleOwner,
            object : Observer<Boolean> {
                override fun onChanged(isPaid: Boolean) {
                    // Runs on every change of isPaid. Only unpaid users get MobileAds initialised
                    // and an ad requested, and each switch back to unpaid repeats both.
                    val adView = view.findViewById<AdView>(R.id.adView)
                    adView.visibility = ViewUtils.getViewVisibilityGone(!isPaid)
                    if (!isPaid) {
                        MobileAds.initialize(requireActivity())
                        adView.loadAd(AdRequest.Builder().build())
                    }
                }
            })

        // Sorting
        initSorting(view)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Fetch ViewModel
        viewModel = ViewModelProviders.of(this).get(FriendListViewModel::class.java)

        // Observe friend list feed
        viewModel.mainProfile.observe(viewLifecycleOwner,
            object : Observer<PSNProfile?> {
                override fun onChanged(profile: PSNProfile?) {
                    if (profile != null) {
                        setMainProfile(profile)
                    }
                }
            })
        viewModel.friends.observe(
            viewLifecycleOwner,
            object : Observer<List<PSNProfile>?> {
                override fun onChanged(friends: List<PSNProfile>?) {
                    // A null list leaves the adapter's previous contents in place.
                    if (friends != null) {
                        setFriendList(friends)
                    }
                    // The picture choice reads friendList, not the friends value just received. If
                    // friendList holds 10 profiles but friends arrives empty, the active-filter
                    // picture is shown; if friendList is null or empty, the sad picture is shown.
                    if (viewModel.friendList.value?.size ?: 0 == 0) {
                        requireView().findViewById<AppCompatImageView>(R.id.friendListEmptyImage)
                            .setImageResource(R.drawable.ic_surimimi_sad)
                    } else {
                        requireView().findViewById<AppCompatImageView>(R.id.friendListEmptyImage)
                            .setImageResource(R.drawable.ic_surimimi_active_filter)
                    }
                    // The picture is visible only when the received list is null or empty. The
                    // choice above decides which picture that is.
                    requireView().findViewById<AppCompatImageView>(R.id.friendListEmptyImage)
                        .setVisibility(ViewUtils.getViewVisibilityGone(friends == null || friends.isEmpty()))
                }
            })
        viewModel.isRefreshing.observe(
            viewLifecycleOwner,
            object : Observer<Boolean> {
                // One flag drives both the header progress ring and the swipe spinner, so they
                // start and stop together.
                override fun onChanged(isRefreshing: Boolean) {
                    (requireView().findViewById<View>(R.id.friendListHeaderProgress) as CircularProgressBar).isIndeterminate =
                        isRefreshing
                    (requireView().findViewById<View>(R.id.friendListSwipeToRefresh) as SwipeRefreshLayout).isRefreshing =
                        isRefreshing
                }
            })
        viewModel.exception.observe(
            viewLifecycleOwner,
            object : Observer<YaPSNappException> {
                override fun onChanged(exception: YaPSNappException) {
                    handleException(exception)
                }
            })
        viewModel.hasActiveFilters.observe(
            viewLifecycleOwner,
            object : Observer<Boolean> {
                override fun onChanged(hasActiveFilters: Boolean) {
                    // The same indicator is also hidden and restored by the scroll listener in
                    // initSorting.
                    requireView().findViewById<AppCompatTextView>(R.id.friendListFilterIndicator)
                        .setVisibility(ViewUtils.getViewVisibility(hasActiveFilters))
                }
            })
    }

    /**
     * The id is stored first, so the background load below and later menu, click and crop actions
     * all target this profile. The progress bar falls back to 0 for a null progress, while the
     * percent text receives profile.progress unchanged.
     */
    private fun setMainProfile(profile: PSNProfile) {
        mProfileId = profile.id
        requireView().findViewById<CollapsingToolbarLayout>(R.id.friendListCollapsingToolbarLayout).setTitle(
            profile.username
        )
        Glide.with(this)
            .load(profile.avatar)
            .apply(RequestOptions.circleCropTransform())
            .into(requireView().findViewById<ImageView>(R.id.headerAvatarScroll))
        (requireView().findViewById<View>(R.id.friendListHeaderProgress) as CircularProgressBar).progress =
            profile.progress ?: 0
        requireView().findViewById<ListHeaderTrophyView>(R.id.friendListHeaderTrophiesLayout)
            .setProfileData(profile, false)
        requireView().findViewById<AppCompatImageView>(R.id.friendListHeaderIsPlus).setVisibility(
            ViewUtils.getViewVisibility(profile.isPlus)
        )
        requireView().findViewById<AppCompatTextView>(R.id.friendListHeaderLevel).text =
            getString(R.string.friendlist_header_level, profile.level)
        requireView().findViewById<AppCompatTextView>(R.id.friendListHeaderLevelProgress).text =
            getString(R.string.friendlist_header_percent, profile.progress)
        requireView().findViewById<AppCompatTextView>(R.id.friendListHeaderRank).text =
            getString(R.string.friendlist_header_rank, profile.ranking)

        // Profile background
        loadDefaultUserBackground(profile.id)

        // Main avatar buttons
        requireView().findViewById<ImageView>(R.id.headerAvatarScroll)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    ViewUtils.bounce(requireView().findViewById<View>(R.id.headerAvatarScroll), 0)
                    (requireActivity() as MainActivity).onMainAvatarClick()
                }
            })
        // A TextView marquee only runs while the view is selected or focused, so this lets a
        // marquee set on the status text scroll.
        requireView().findViewById<AppCompatTextView>(R.id.friendListHeaderFriendStatus).isSelected =
            true

        // Profile status
        requireView().findViewById<ImageView>(R.id.friendListHeaderFriendStatusIcon).visibility = View.VISIBLE
        // The icon is made visible first because the fallback branch hides it. Without the reset,
        // one unknown status would leave the icon hidden for later profiles. ONLINE shows the
        // current game, or "-" when that is null or empty. OFFLINE and any unmatched value show
        // the formatted lastSeen. "IDDLE" shows empty text.
        when (profile.status) {
            "ONLINE" -> {
                requireView().findViewById<ImageView>(R.id.friendListHeaderFriendStatusIcon)
                    .setImageResource(R.drawable.power_plug)
                requireView().findViewById<ImageView>(R.id.friendListHeaderFriendStatusIcon)
                    .setColorFilter(
                        ThemeUtils.getThemeAttrColor(
                            requireActivity(),
                            R.attr.colorFlash
                        ), PorterDuff.Mode.SRC_IN
                    )
                requireView().findViewById<AppCompatTextView>(R.id.friendListHeaderFriendStatus).text =
                    if (profile.playing.isNullOrEmpty()) "-" else profile.playing
            }
            "OFFLINE" -> {
                requireView().findViewById<ImageView>(R.id.friendListHeaderFriendStatusIcon)
                    .setImageResource(R.drawable.clock_outline)
                requireView().findViewById<ImageView>(R.id.friendListHeaderFriendStatusIcon)
                    .setColorFilter(
                        ThemeUtils.getThemeAttrColor(
                            requireActivity(),
                            R.attr.colorFlash
                        ), PorterDuff.Mode.SRC_IN
                    )
                requireView().findViewById<AppCompatTextView>(R.id.friendListHeaderFriendStatus).text =
                    DateUtils.format(profile.lastSeen)
            }
            "IDDLE" -> {
                requireView().findViewById<ImageView>(R.id.friendListHeaderFriendStatusIcon)
                    .setImageResource(R.drawable.bell_sleep_outline)
                requireView().findViewById<ImageView>(R.id.friendListHeaderFriendStatusIcon)
                    .setColorFilter(
                        ThemeUtils.getThemeAttrColor(
                            requireActivity(),
                            R.attr.colorFlash
                        ), PorterDuff.Mode.SRC_IN
                    )
                requireView().findViewById<AppCompatTextView>(R.id.friendListHeaderFriendStatus).text =
                    ""
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.friendListHeaderFriendStatusIcon)
                    .visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.friendListHeaderFriendStatus).text =
                    DateUtils.format(profile.lastSeen)
            }
        }
    }

    /**
     * Each update scrolls back to the top, so a new sort or filter result is seen from its first
     * row.
     */
    private fun setFriendList(friendList: List<PSNProfile>) {
        mAdapter.setProfileList(friendList)
        val recyclerView = requireView().findViewById<View>(R.id.friendListRecyclerView) as RecyclerView
        recyclerView.smoothScrollToPosition(0)
    }

    /**
     * Scrolling down hides the filter button and its indicator; scrolling up shows both again. The
     * visibility checks keep this from repeating on every scroll event of one gesture.
     */
    private fun initSorting(view: View) {
        val filterFab = view.findViewById<FloatingActionButton>(R.id.friendListFilterButton)
        requireView().findViewById<RecyclerView>(R.id.friendListRecyclerView)
            .addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        if (dy > 0 && filterFab.visibility == View.VISIBLE) {
                            filterFab.hide()
                            requireView().findViewById<AppCompatTextView>(R.id.friendListFilterIndicator)
                                .visibility = View.GONE
                        } else if (dy < 0 && filterFab.visibility != View.VISIBLE) {
                            filterFab.show()
                            // The indicator returns only if filters are still active, read from
                            // the view model's current value.
                            requireView().findViewById<AppCompatTextView>(R.id.friendListFilterIndicator)
                                .setVisibility(ViewUtils.getViewVisibility(viewModel.hasActiveFilters.value))
                        }
                    }
                }
            )
        val color = ThemeUtils.getThemeAttrColor(requireActivity(), R.attr.colorAccent)
        // Click handling lives in InitSortingClickListener, which gets this fragment, the accent
        // colour and the button itself.
        filterFab.setOnClickListener(
            InitSortingClickListener(
                this,
                color,
                filterFab
            )
        )
    }

    /**
     * Called from the adapter on a long press. The popup is anchored to the pressed row view.
     */
    fun onFriendLongClickListener(profile: PSNProfile, view: View) {
        val color = ThemeUtils.getThemeAttrColor(requireActivity(), R.attr.colorAccent)
        val popup = popupMenu(FriendListPopupMenu(this, profile, color))
        popup.show(requireActivity(), view)
    }

    /**
     * Both ids go to the comparison screen. If the header has not loaded yet, the main id is still
     * 0.
     */
    fun onFriendClickListener(profile: PSNProfile, view: View) {
        var intent: Intent? = Intent(
            activity,
            CompareGameListActivity::class.java
        )

        intent!!.putExtra("extra_main_profile_id", mProfileId)
        intent.putExtra("extra_friend_profile_id", profile.id)
        startActivity(intent)
    }

    /**
     * Reuses an existing conversation with this recipient when there is one. Otherwise it creates
     * a new one with a random UUID, the current account's username, the recipient, "SINGLE" and
     * the current time.
     */
    fun openConversation(onlineId: String) {
        // Test if conversation already exist
        val conversation = viewModel.getConversationByRecipient(onlineId)
        if (conversation != null) {
            openMessageList(conversation.uid, conversation.recipients)
        } else {
            val conversationId = UUID.randomUUID().toString()
            viewModel.createConversation(
                PSNConversation(
                    0,
                    viewModel.getCurrentPSNAccount().username,
                    conversationId,
                    onlineId,
                    "SINGLE",
                    null,
                    Date(),
                    null,
                    false,
                    null)
            )
            // The id was generated here, so the message list can be opened with it at once without
            // reading the new record back.
            openMessageList(conversationId, onlineId)
        }
    }

    private fun openMessageList(conversationId: String, onlineId: String?) {
        // The title extra is the recipient string, which may be null when an existing conversation
        // has none.
        val intent = Intent(context, MessageListActivity::class.java)
        intent.putExtra("CONVERSATION_TITLE", onlineId)
        intent.putExtra("CONVERSATION_ID", conversationId)
        startActivity(intent)
    }

    /**
     * Passes the view model's last-played-game image for this same id, together with the header
     * image view, to BackgroundUtils.
     */
    private fun loadDefaultUserBackground(id: Long) {
        BackgroundUtils.loadDefaultUserBackground(
            id,
            requireView().findViewById<View>(R.id.friendListHeaderBackground) as AppCompatImageView,
            viewModel.getLastGamePlayedImage(id),
            requireActivity()
        )
    }

    // Activity callback
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The first branch requires data carrying an OAuthToken under "oauth_token". A missing
        // extra makes the cast throw.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {

            // Save auth token
            val tokenAuth = data?.getSerializableExtra("oauth_token") as OAuthToken
            debug("Login: " + tokenAuth.login)
            debug("Expiration Date: " + tokenAuth.tokenExpirationDate)
            // copy keeps every other account field and replaces only the access token, refresh
            // token and expiry before saving.
            val account = viewModel.getCurrentPSNAccount().copy(
                accessToken = tokenAuth.accessToken,
                refreshToken = tokenAuth.refreshToken,
                tokenExpirationDate = tokenAuth.tokenExpirationDate
            )
            viewModel.savePsnAccount(account)
        } else if (requestCode == SELECT_PICTURE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            // Open crop activity
            val sourceUri = data!!.data!!
            debug("Sending image $sourceUri to crop ")
            val options: UCrop.Options = UCrop.Options()
            options.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.primaryDarkColor))
            options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.NONE)
            // The crop frame takes the header image's current pixel size as its ratio. A 1080 x
            // 600 header gives a 1.8:1 frame, so the saved image fits the header without
            // distortion.
            options.withAspectRatio(
                requireView().findViewById<AppCompatImageView>(R.id.friendListHeaderBackground)
                    .getWidth().toFloat(),
                requireView().findViewById<AppCompatImageView>(R.id.friendListHeaderBackground)
                    .getHeight().toFloat()
            )
            debug(
                "Image crop ratio: " + requireView().findViewById<AppCompatImageView>(R.id.friendListHeaderBackground)
                    .getWidth().toString() + " x " + requireView().findViewById<AppCompatImageView>(
                    R.id.friendListHeaderBackground
                ).getHeight().toString()
            )
            // Output goes to the per-profile background file from FileUtils. The result returns to
            // this fragment under UCrop.REQUEST_CROP, which the next branch handles.
            UCrop.of(
                data.data!!,
                Uri.fromFile(
                    File(
                        FileUtils.getBackgroundImageFilePath(mProfileId.toString())
                    )
                )
            )
                .withOptions(options)
                .start(requireActivity(), this@FriendListFragment, UCrop.REQUEST_CROP)
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {

            // Crop success, reload background
            Prefs.putString(
                PreferencesKey.background_preference_key,
                PreferencesKey.background_preference_from_file
            )
            loadDefaultUserBackground(mProfileId)
        }
        // Reached for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        // Constants
        const val SELECT_PICTURE_REQUEST_CODE = 1234

        // Factory methods
        fun newInstance(): FriendListFragment {
            // Takes no arguments. All data arrives through the view model once the fragment's
            // activity is created.
            return FriendListFragment()
        }
    }
}
