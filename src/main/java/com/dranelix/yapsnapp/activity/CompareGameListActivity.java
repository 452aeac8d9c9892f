/*
 * Shows a friend's games next to the current user's by merging both profiles' game lists into one
 * list of paired items keyed by game identifier, displayed under a header with levels, progress
 * wheels and trophy counts. A dialog opened from the floating button sets the user, platform and
 * sort choices on the adapter and stores them as preferences, which onCreate reads back on the
 * next launch. A pull-to-refresh, or an empty friend list when the menu is created, starts a
 * game-list service for the friend. Its outcome is received through a broadcast receiver that is
 * registered only between onResume and onPause, and a success rebuilds the merged list. Refresh
 * state lives in the application object under a key derived from the friend's id, so the spinner
 * is restored from it on each resume.
 */
package com.dranelix.yapsnapp.activity;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranelix.yapsnapp.Constants;
import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.bean.ServiceCallParamBean;
import com.dranelix.yapsnapp.bean.ServiceCallResult;
import com.dranelix.yapsnapp.constant.PreferenceKey;
import com.dranelix.yapsnapp.dao.gen.Game;
import com.dranelix.yapsnapp.dao.gen.Profile;
import com.dranelix.yapsnapp.domain.OAuthToken;
import com.dranelix.yapsnapp.list.compare.game.CompareGameItem;
import com.dranelix.yapsnapp.list.compare.game.adapter.CompareGameListAdapter;
import com.dranelix.yapsnapp.services.GetGameListService;
import com.dranelix.yapsnapp.ui.BounceSwipeRefreshLayout;
import com.dranelix.yapsnapp.utils.DateUtils;
import com.dranelix.yapsnapp.utils.MetricUtils;
import com.dranelix.yapsnapp.utils.PreferenceManager;
import com.dranelix.yapsnapp.utils.ThemeUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * CompareGameListActivity class displays the game list of a friend profile compared with the current profile
 *
 */
public class CompareGameListActivity extends YaPSNappActivity {

    /**
     * Assigned in manageSwipeToRefresh, which onCreate calls before the scroll listener that
     * toggles its enabled state is installed.
     */
    private BounceSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Key under which the application tracks refreshing for this friend. It is built in onResume
     * as "PROFILE" followed by the friend's id, and every startRefreshing, stopRefreshing and
     * isRefreshing call uses it.
     */
    private String mRefreshKey;

    // Compare header section
    private static View mGameListHeaderView;
    /**
     * Records whether the section bar is currently faded in. displayNameOnTopOfList compares
     * against it so that an animation starts only when the state changes, not on every scroll
     * callback.
     */
    private static Boolean mDisplayName = false;
    /**
     * onCreate writes the friend's progress into this view and the current user's progress into
     * mCompProgressTextView.
     */
    private static TextView mMainProgressTextView;
    private static TextView mCompProgressTextView;
    /**
     * This wheel shows the current user's progress. mFriendProgressWheel shows the friend's
     * progress and spins while a refresh for the friend is running.
     */
    private ProgressWheel mProfileProgressWheel;
    private ProgressWheel mFriendProgressWheel;

    // Displayed profile
    private static Profile mainProfile;
    /**
     * Loaded in onCreate by the id passed in the COMPARE_PROFILE_ID extra. mainProfile is the
     * account's current profile.
     */
    private static Profile friendProfile;

    /**
     * The last top edge of the header image's visible rectangle. The image is moved only when this
     * value changes.
     */
    private int lastTopValue = 0;

    // Display UI data
    private static List<CompareGameItem> compareList;

    // Display components
    private static ListView mGameListView;
    /**
     * Holds the current user, platform and sort settings. The filter dialog reads its initial
     * selection from the adapter and writes the confirmed selection back to it.
     */
    private static CompareGameListAdapter mAdapter;
    /**
     * A compact bar with the friend's name and avatar. It fades in once the header row is no
     * longer the first visible position.
     */
    private static View mSectionHeaderView;
    private ImageView backgroundImage;

    /**
     * A copy of the adapter's hasActiveFilter result, used to choose the floating button's tint.
     */
    private static Boolean mHasActiveFilter = false;
    private FloatingActionButton mSettingsFab;

    // Filter components
    private RadioButton mUserAll;
    private RadioButton mUserVs;
    private RadioButton mUserProfile;
    private RadioButton mUserFriend;
    private RadioButton mPlatformAll;
    private RadioButton mPlatformPs3;
    private RadioButton mPlatformPs4;
    private RadioButton mPlatformPsVita;
    private RadioButton mSortAlpha;
    private RadioButton mSortDate;
    private RadioButton mSortProgress;
    private RadioButton mSortTrophy;

    /**
     * Both paddings are converted from dp to pixels once in onCreate. At a density of 2.0, 5 dp
     * becomes (int)(10 + 0.5) = 10 px and 24 dp becomes (int)(48 + 0.5) = 48 px.
     */
    private static int padding_5_in_px = 0;
    private static int padding_24_in_px = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so any theme it sets is already in
        // place when the layout is inflated.
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_compare_game_list);

        final float scale = this.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At a density of 1.5, 5 dp
        // gives 7.5 + 0.5 = 8 px and 24 dp gives 36.5 → 36 px.
        padding_5_in_px = (int) (5 * scale + 0.5f);
        padding_24_in_px = (int) (24 * scale + 0.5f);

        Bundle extras = getIntent().getExtras();
        // profileId stays null when there are no extras. When extras exist but lack the key,
        // getLong returns 0.
        Long profileId = null;
        if (extras != null) {
            profileId = extras.getLong("COMPARE_PROFILE_ID");
        }

        // Init Views
        mGameListView = (ListView) findViewById(R.id.listViewGameCompare);

        // Retrieve the profile for the current user
        mainProfile = YaPSNappApplication.getInstance().getPsnAccount().getCurrentProfile();

        // Retrieve the friend profile to compare with
        friendProfile = YaPSNappApplication.getInstance().getDaoSession().getProfileDao().load(profileId);
        // The title is the friend's name. The subtitle shows what the friend is playing when
        // online, and otherwise the formatted last-seen date.
        this.setTitle(friendProfile.getName());
        if (friendProfile.isOnline()) {
            getToolbar().setSubtitle(friendProfile.getPlaying());
        } else {
            getToolbar().setSubtitle(getString(R.string.global_last_connection_on) + DateUtils.format(friendProfile.getLastSeen()));
        }

        // Inflates list header layout
        mGameListHeaderView = getLayoutInflater().inflate(R.layout.list_header_compare_game_layout, null);
        View headerView = mGameListHeaderView.findViewById(R.id.listProfileHeader);

        // Display user levels
        TextView txtView = (TextView) headerView.findViewById(R.id.profileTxtLevel);
        // Throughout the header, the "profile" views receive the friend's level, progress, avatar
        // and trophies. The "friendProfile" views and the "Label" trophy views receive the current
        // user's values.
        txtView.setText(friendProfile.getLevel().toString());
        TextView txtFriendview = (TextView) headerView.findViewById(R.id.friendProfileTxtLevel);
        txtFriendview.setText(mainProfile.getLevel().toString());

        // Display user progress
        mMainProgressTextView = (TextView) headerView.findViewById(R.id.profileTxtProgress);
        mMainProgressTextView.setText(friendProfile.getProgress().toString() + "%");
        mCompProgressTextView = (TextView) headerView.findViewById(R.id.friendProfileTxtProgress);
        mCompProgressTextView.setText(mainProfile.getProgress().toString() + "%");

        // Display avatars and playstation plus tag
        ImageView imgView = (ImageView) headerView.findViewById(R.id.profileImgAvatar);
        Picasso.get().load(friendProfile.getAvatar()).into(imgView);
        imgView = (ImageView) headerView.findViewById(R.id.profileImgPlayPlus);
        // The PlayStation Plus badge follows the friend's getPlus flag, which is unboxed here.
        imgView.setVisibility(friendProfile.getPlus().booleanValue() ? View.VISIBLE : View.INVISIBLE);
        imgView = (ImageView) headerView.findViewById(R.id.friendProfileImgAvatar);
        Picasso.get().load(mainProfile.getAvatar()).into(imgView);

        // Manage trophies labels
        txtView = (TextView) mGameListHeaderView.findViewById(R.id.txtNbBronzeTrophy);
        txtView.setText(String.valueOf(friendProfile.getTrophyBronze()));
        txtView = (TextView) mGameListHeaderView.findViewById(R.id.txtNbSilverTrophy);
        txtView.setText(String.valueOf(friendProfile.getTrophySilver()));
        txtView = (TextView) mGameListHeaderView.findViewById(R.id.txtNbGoldTrophy);
        txtView.setText(String.valueOf(friendProfile.getTrophyGold()));
        txtView = (TextView) mGameListHeaderView.findViewById(R.id.txtNbPlatinumTrophy);
        txtView.setText(String.valueOf(friendProfile.getTrophyPlatinum()));
        txtView = (TextView) mGameListHeaderView.findViewById(R.id.txtNbTotalTrophy);
        txtView.setText(String.valueOf(friendProfile.getTrophyTotal()));

        // same for comp
        txtView = (TextView) mGameListHeaderView.findViewById(R.id.txtNbBronzeLabel);
        txtView.setText(String.valueOf(mainProfile.getTrophyBronze()));
        txtView = (TextView) mGameListHeaderView.findViewById(R.id.txtNbSilverLabel);
        txtView.setText(String.valueOf(mainProfile.getTrophySilver()));
        txtView = (TextView) mGameListHeaderView.findViewById(R.id.txtNbGoldLabel);
        txtView.setText(String.valueOf(mainProfile.getTrophyGold()));
        txtView = (TextView) mGameListHeaderView.findViewById(R.id.txtNbPlatinumLabel);
        txtView.setText(String.valueOf(mainProfile.getTrophyPlatinum()));
        txtView = (TextView) mGameListHeaderView.findViewById(R.id.txtNbTotalLabel);
        txtView.setText(String.valueOf(mainProfile.getTrophyTotal()));
        mProfileProgressWheel = (ProgressWheel) headerView.findViewById(R.id.profileProgressWheel);
        mFriendProgressWheel = (ProgressWheel) headerView.findViewById(R.id.friendProgressWheel);
        // Progress is stored as a percentage, and ProgressWheel takes a fraction. For example, 37
        // becomes 0.37.
        float progress = mainProfile.getProgress().intValue() / 100.f;
        float compare = friendProfile.getProgress().intValue() / 100.f;
        mProfileProgressWheel.setProgress(progress);
        mFriendProgressWheel.setProgress(compare);

        // Add header in the list
        mGameListView.addHeaderView(mGameListHeaderView);

        // Force load data from Database
        friendProfile.resetGameList();
        // Both lists must be reset before refreshCompareGameList reads them through getGameList,
        // so the merge uses data loaded from the database rather than cached lists.
        mainProfile.resetGameList();
        // compareList must exist before the adapter is constructed with it. initComponents must
        // run before updateSettingsButton and the section-bar code below, because they use the
        // views it looks up.
        refreshCompareGameList();
        initComponents();
        mAdapter = new CompareGameListAdapter(this, compareList);
        // When no preference is stored, the defaults are all platforms, the friend's games only,
        // and sort 0 (date, according to the dialog's mapping).
        mAdapter.setCurrentPlatformFilter(PreferenceManager.getString(PreferenceKey.COMPARE_GAME_LIST_FILTER_PLATFORM, "FILTER_PLATFORM_ALL"));
        mAdapter.setCurrentFilter(PreferenceManager.getString(PreferenceKey.COMPARE_GAME_LIST_FILTER_USER, "FILTER_FRIEND_GAMES"));
        mAdapter.setCurrentSort(PreferenceManager.getInt(PreferenceKey.COMPARE_GAME_LIST_SORT, 0));
        // Filter.filter runs the adapter's filtering on a worker thread and publishes the result
        // on the UI thread, applying the three settings just set.
        mAdapter.getFilter().filter(null);

        // Needs both the adapter built above and the floating button found in initComponents,
        // because it recomputes the tint from hasActiveFilter.
        updateSettingsButton();
        mAdapter.getFilter().filter(null);
        mGameListView.setAdapter(mAdapter);
        mGameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter reached through adapterView includes the header, so position 0 is
                // the header view and not a game item.
                if (position != 0) {
                    onGameClicked((CompareGameItem) adapterView.getAdapter().getItem(position), view);
                }
            }
        });
        backgroundImage = (ImageView) mGameListHeaderView.findViewById(R.id.listHeaderImage);

        manageSwipeToRefresh();
        mGameListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Any first visible position other than 0 means the header has scrolled away,
                // which shows the name bar. Because of the mDisplayName guard, repeated callbacks
                // with the same state do nothing.
                if (mGameListView.getFirstVisiblePosition() != 0) {
                    displayNameOnTopOfList(true);
                } else {
                    displayNameOnTopOfList(false);
                }

                View v = mGameListView.getChildAt(0);
                if (v != null) {
                    // Fade the toolbar out over the first 40 pixels of scroll
                    float top = (-v.getTop()) + firstVisibleItem * v.getHeight();
                    getToolbar().setAlpha((40.0f - Float.valueOf(top)) / 40.0f);
                    if (getToolbar().getAlpha() <= 0.f) {
                        getSupportActionBar().hide();
                        mSettingsFab.hide();
                    } else {
                        getSupportActionBar().show();
                        mSettingsFab.show();
                    }
                }

                // Parallax effect: as the header scrolls up, the top of its visible rectangle
                // grows, and the image is moved down by half that value. A top of 100 moves the
                // image to y = 50, so it appears to scroll at half speed.
                Rect rectangle = new Rect();
                backgroundImage.getLocalVisibleRect(rectangle);
                if (lastTopValue != rectangle.top) {
                    lastTopValue = rectangle.top;
                    backgroundImage.setY((float) (rectangle.top / 2.0));
                }

                // The top row's position is treated as 0 when there are no children.
                // Pull-to-refresh is enabled only when the list rests exactly at its top, so a
                // downward drag in mid-list scrolls the list instead of triggering a refresh.
                int topRowVerticalPosition =
                        (mGameListView == null || mGameListView.getChildCount() == 0) ?
                                0 : mGameListView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(((firstVisibleItem == 0) && (topRowVerticalPosition >= 0)));
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        // mSectionHeaderView is assigned in initComponents, which has already run at this point.
        TextView nameTxtView = (TextView) mSectionHeaderView.findViewById(R.id.compareHeaderSectionUsernameTxtView);
        nameTxtView.setText(friendProfile.getName());
        ImageView avatarView = (ImageView) mSectionHeaderView.findViewById(R.id.compareHeaderSectionAvatarImgView);
        // The avatar is resized to 50×50 before being placed in the compact section bar.
        Picasso.get().load(friendProfile.getAvatar()).resize(50,50).into(avatarView);

        setUpToolbar();
        updatePremiumUi(YaPSNappApplication.getInstance().isPaidVersion());
    }

    /**
     * Displaying or not the compare section under the main toolbar
     *
     * @param animate, true is the name needs to be displayed over the list
     */
    private void displayNameOnTopOfList(boolean animate) {
        // A fade starts only on a change of state. Both fades animate alpha toward the target
        // value over Constants.ANIM_FADE_TIME.
        if (animate && !mDisplayName) {
            mDisplayName = true;
            ObjectAnimator.ofFloat(mSectionHeaderView, "alpha", 1.0f).setDuration(Constants.ANIM_FADE_TIME).start();
        } else if (!animate && mDisplayName) {
            mDisplayName = false;
            ObjectAnimator.ofFloat(mSectionHeaderView, "alpha", 0.0f).setDuration(Constants.ANIM_FADE_TIME).start();
        }
    }

    /**
     * Looks up the refresh layout, applies the theme's progress color, and routes a pull gesture
     * to onRefreshStarted.
     */
    private void manageSwipeToRefresh() {
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ThemeUtils.getThemeAttrColor(this, R.attr.swipeRefreshProgressColor));
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        onRefreshStarted();
                    }
                }
        );
        // With scaling on, the progress circle moves between 48 dp and 85 dp from the top,
        // converted to pixels by MetricUtils.
        swipeRefreshLayout.setProgressViewOffset(true, MetricUtils.dpToPx(48), MetricUtils.dpToPx(85));
        swipeRefreshLayout.setBouncingView(mGameListHeaderView.findViewById(R.id.profileImgAvatar));
    }

    /**
     * Behavior on click on a game cell
     *
     * @param item clicked game
     */
    private void onGameClicked(CompareGameItem item, View view) {
        // Items holding both games open the side-by-side trophy comparison with both game ids. Any
        // other item opens the single trophy list for the game it holds.
        if (item.hasBothGames()) {
            Intent intent = new Intent(this, CompareTrophyListActivity.class);
            intent.putExtra("COMPARE_FRIEND_GAME_ID", item.getFriendGame().getId());
            intent.putExtra("COMPARE_MY_GAME_ID", item.getMyGame().getId());

            // The row's game avatar is shared under the name "GAME_AVATAR" so that the transition
            // animates it into the target screen.
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                            Pair.create(view.findViewById(R.id.gameItemImgAvatar), "GAME_AVATAR")
                    );
            startActivity(intent, options.toBundle());
        } else {
            Intent intent = new Intent(this, TrophyListActivity.class);
            // refreshCompareGameList only creates items with a null own game when it has a friend
            // game. Such items therefore pass the friend's game and profile id with
            // IS_MAIN_PROFILE false. Items with an own game pass only that game's id.
            if (item.getMyGame() == null) {
                intent.putExtra("CURRENT_GAME_ID", item.getFriendGame().getId());
                intent.putExtra("IS_MAIN_PROFILE", false);
                intent.putExtra("CURRENT_PROFILE_ID", item.getFriendGame().getProfileId());
            } else {
                intent.putExtra("CURRENT_GAME_ID", item.getMyGame().getId());
                intent.putExtra("IS_MAIN_PROFILE", true);
            }
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                            Pair.create(view.findViewById(R.id.gameItemImgAvatar), "GAME_AVATAR")
                    );
            startActivity(intent, options.toBundle());
        }

        // Overrides the window transition for the launch just requested, sliding in from the
        // right. onBackPressed uses the mirrored left slide.
        overridePendingTransition(R.anim.transition_from_right_in, R.anim.transition_from_right_out);
    }

    /**
     * Initialiaze UI components
     */
    public void initComponents() {
        // Looks up the compact section bar and wires the floating button to open the filter
        // dialog. onCreate calls this before the code that uses either view.
        mSectionHeaderView = findViewById(R.id.compareHeaderSectionView);

        // FAB
        mSettingsFab = findViewById(R.id.fab);
        mSettingsFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilterPanel();
            }
        });
    }

    /**
     * Set proper broadcast receiver filter when resuming activity
     */
    @Override
    protected void onResume() {
        // The receiver is registered here and unregistered in onPause, so a result broadcast sent
        // while the screen is paused is not received. updateRefreshState below re-reads the
        // application's refreshing flag instead.
        IntentFilter filter = new IntentFilter("COM.DRANELIX.YAPSNAPP.FILTER_GET_GAME_LIST");
        registerReceiver(mBroadcastReceiver, filter);
        // The key must be set before updateRefreshState, which looks it up in the application's
        // refresh registry.
        mRefreshKey = "PROFILE" + friendProfile.getId();
        updateSettingsButton();
        updateRefreshState();
        super.onResume();
    }

    /**
     * Unregistering broadcast receiver when pausing activity
     */
    @Override
    protected void onPause() {
        unregisterReceiver(mBroadcastReceiver);
        super.onPause();
    }

    /**
     * Open dialog for filter selection
     */
    private void openFilterPanel() {
        // A fresh layout is inflated on each opening, and every radio field is rebound to its new
        // view. The positive-button handler therefore reads the buttons of the dialog currently
        // shown.
        View customFilterLayout = getLayoutInflater().inflate(R.layout.filter_compare_game_list_panel, null);

        mUserAll = (RadioButton) customFilterLayout.findViewById(R.id.game_user_all_radio_button);
        mUserVs = (RadioButton) customFilterLayout.findViewById(R.id.game_user_vs_radio_button);
        mUserProfile = (RadioButton) customFilterLayout.findViewById(R.id.game_user_me_radio_button);
        mUserFriend = (RadioButton) customFilterLayout.findViewById(R.id.game_user_friend_radio_button);
        mUserProfile.setText(mainProfile.getName());
        mUserFriend.setText(friendProfile.getName());
        // Replaces the left drawable of the two user buttons with each profile's avatar once it
        // has loaded.
        loadImageInDrawable(mUserProfile, mainProfile.getAvatar());
        loadImageInDrawable(mUserFriend, friendProfile.getAvatar());
        mPlatformAll = (RadioButton) customFilterLayout.findViewById(R.id.platform_all_radio_button);
        mPlatformPs3 = (RadioButton) customFilterLayout.findViewById(R.id.platform_ps3_radio_button);
        mPlatformPs4 = (RadioButton) customFilterLayout.findViewById(R.id.platform_ps4_radio_button);
        mPlatformPsVita = (RadioButton) customFilterLayout.findViewById(R.id.platform_psvita_radio_button);
        mSortAlpha = (RadioButton) customFilterLayout.findViewById(R.id.game_sort_name_radio_button);
        mSortDate = (RadioButton) customFilterLayout.findViewById(R.id.game_sort_played_radio_button);
        mSortTrophy = (RadioButton) customFilterLayout.findViewById(R.id.game_sort_trophies_radio_button);
        mSortProgress = (RadioButton) customFilterLayout.findViewById(R.id.game_sort_progress_radio_button);

        // Mutating gives these drawables their own state, so the tint and alpha changes in
        // toggleRadioButton do not spread to other views that share the same drawable resource.
        mUserAll.getCompoundDrawables()[0].mutate();
        mUserVs.getCompoundDrawables()[0].mutate();
        mUserProfile.getCompoundDrawables()[0].mutate();
        mUserFriend.getCompoundDrawables()[0].mutate();
        mPlatformAll.getCompoundDrawables()[0].mutate();
        mSortAlpha.getCompoundDrawables()[0].mutate();
        mSortDate.getCompoundDrawables()[0].mutate();
        mSortTrophy.getCompoundDrawables()[0].mutate();
        mSortProgress.getCompoundDrawables()[0].mutate();

        // SETUP User Filter
        if ("FILTER_ALL_GAMES".equals(mAdapter.getCurrentFilter())) {
            mUserAll.setChecked(true);
            toggleDisplayUserGames(R.id.game_user_all_radio_button);
        } else if ("FILTER_VS_GAMES".equals(mAdapter.getCurrentFilter())) {
            mUserVs.setChecked(true);
            toggleDisplayUserGames(R.id.game_user_vs_radio_button);
        } else if ("FILTER_MY_GAMES".equals(mAdapter.getCurrentFilter())) {
            mUserProfile.setChecked(true);
            toggleDisplayUserGames(R.id.game_user_me_radio_button);
        } else if ("FILTER_FRIEND_GAMES".equals(mAdapter.getCurrentFilter())) {
            mUserFriend.setChecked(true);
            toggleDisplayUserGames(R.id.game_user_friend_radio_button);
        }
        // Each toggle method sets checked on every button of its group and checks only the one
        // matching resId. This keeps the selection exclusive by hand, then restyles the whole
        // group.
        mUserAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDisplayUserGames(R.id.game_user_all_radio_button);
            }
        });
        mUserVs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDisplayUserGames(R.id.game_user_vs_radio_button);
            }
        });
        mUserFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDisplayUserGames(R.id.game_user_friend_radio_button);
            }
        });
        mUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDisplayUserGames(R.id.game_user_me_radio_button);
            }
        });

        // SETUP Platform filter
        if ("FILTER_PLATFORM_ALL".equals(mAdapter.getCurrentPlatformFilter())) {
            mPlatformAll.setChecked(true);
            toggleDisplayPlatform(R.id.platform_all_radio_button);
        } else if ("PS3".equals(mAdapter.getCurrentPlatformFilter())) {
            mPlatformPs3.setChecked(true);
            toggleDisplayPlatform(R.id.platform_ps3_radio_button);
        } else if ("PS4".equals(mAdapter.getCurrentPlatformFilter())) {
            mPlatformPs4.setChecked(true);
            toggleDisplayPlatform(R.id.platform_ps4_radio_button);
        } else if ("PSVITA".equals(mAdapter.getCurrentPlatformFilter())) {
            mPlatformPsVita.setChecked(true);
            toggleDisplayPlatform(R.id.platform_psvita_radio_button);
        }
        mPlatformAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDisplayPlatform(R.id.platform_all_radio_button);
            }
        });
        mPlatformPs3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDisplayPlatform(R.id.platform_ps3_radio_button);
            }
        });
        mPlatformPs4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDisplayPlatform(R.id.platform_ps4_radio_button);
            }
        });
        mPlatformPsVita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDisplayPlatform(R.id.platform_psvita_radio_button);
            }
        });

        // SETUP Sort filter (0: date, 1: trophies, 2: name, 3: progress)
        switch (mAdapter.getCurrentSort()) {
            case 0:
                mSortDate.setChecked(true);
                toggleDisplaySort(R.id.game_sort_played_radio_button);
                break;
            case 1:
                mSortTrophy.setChecked(true);
                toggleDisplaySort(R.id.game_sort_trophies_radio_button);
                break;
            case 2:
                mSortAlpha.setChecked(true);
                toggleDisplaySort(R.id.game_sort_name_radio_button);
                break;
            case 3:
                mSortProgress.setChecked(true);
                toggleDisplaySort(R.id.game_sort_progress_radio_button);
                break;
            default:
                break;
        }
        mSortAlpha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDisplaySort(R.id.game_sort_name_radio_button);
            }
        });
        mSortDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDisplaySort(R.id.game_sort_played_radio_button);
            }
        });
        mSortTrophy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDisplaySort(R.id.game_sort_trophies_radio_button);
            }
        });
        mSortProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDisplaySort(R.id.game_sort_progress_radio_button);
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(customFilterLayout)
                .setCancelable(true)
                .setPositiveButton(R.string.global_validate_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retrieve data & update preference
                        String filterPlatform = "FILTER_PLATFORM_ALL";
                        if (mPlatformAll.isChecked()) {
                            filterPlatform = "FILTER_PLATFORM_ALL";
                        } else if (mPlatformPs3.isChecked()) {
                            filterPlatform = "PS3";
                        } else if (mPlatformPs4.isChecked()) {
                            filterPlatform = "PS4";
                        } else if (mPlatformPsVita.isChecked()) {
                            filterPlatform = "PSVITA";
                        }
                        mAdapter.setCurrentPlatformFilter(filterPlatform);
                        // Saved under the same key onCreate reads, so the choice persists to the
                        // next opening of the screen.
                        PreferenceManager.putString(PreferenceKey.COMPARE_GAME_LIST_FILTER_PLATFORM, filterPlatform);

                        // Retrieve data & update preference
                        String filterUser = "FILTER_ALL_GAMES";
                        if (mUserAll.isChecked()) {
                            filterUser = "FILTER_ALL_GAMES";
                        } else if (mUserVs.isChecked()) {
                            filterUser = "FILTER_VS_GAMES";
                        } else if (mUserProfile.isChecked()) {
                            filterUser = "FILTER_MY_GAMES";
                        } else if (mUserFriend.isChecked()) {
                            filterUser = "FILTER_FRIEND_GAMES";
                        }
                        mAdapter.setCurrentFilter(filterUser);
                        PreferenceManager.putString(PreferenceKey.COMPARE_GAME_LIST_FILTER_USER, filterUser);

                        // Retrieve data & update preference
                        int filterSort = 2;
                        if (mSortAlpha.isChecked()) {
                            filterSort = 2;
                        } else if (mSortDate.isChecked()) {
                            filterSort = 0;
                        } else if (mSortProgress.isChecked()) {
                            filterSort = 3;
                        } else if (mSortTrophy.isChecked()) {
                            filterSort = 1;
                        }
                        // The sort codes stored here match the switch above: date 0, trophies 1,
                        // name 2, progress 3.
                        mAdapter.setCurrentSort(filterSort);
                        PreferenceManager.putInt(PreferenceKey.COMPARE_GAME_LIST_SORT, filterSort);

                        // Filter the adapter
                        mHasActiveFilter = mAdapter.hasActiveFilter();
                        // Refilters with all three confirmed settings. updateSettingsButton then
                        // retints the floating button according to whether any setting is active.
                        mAdapter.getFilter().filter(null);
                        updateSettingsButton();
                    }
                })
                .setNeutralButton(R.string.global_cancel_dialog_button, null).create();
        // The window animation is set before show so that it applies to the dialog's entrance.
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.show();
    }

    /**
     * Update FAB color if there is any filter applied
     */
    private void updateSettingsButton() {
        // If the adapter does not exist yet, the previous mHasActiveFilter value decides the tint.
        if (mAdapter != null) {
            mHasActiveFilter = mAdapter.hasActiveFilter();
        }
        if (mHasActiveFilter) {
            mSettingsFab.setBackgroundTintList(ThemeUtils.getThemeAttrColorStateList(this, R.attr.floatingActionButtonColorActivated));
        } else {
            mSettingsFab.setBackgroundTintList(ThemeUtils.getThemeAttrColorStateList(this, R.attr.floatingActionButtonColor));
        }
    }

    /**
     * Loads an image from imgUrl at 24 dp square and sets it as the button's left drawable with 5
     * dp padding. A failed load leaves the button's existing drawable in place.
     */
    private void loadImageInDrawable(final RadioButton pRadioButton, String imgUrl) {
        Drawable placeHolder = ContextCompat.getDrawable(this, R.drawable.ic_person_outline_white_24dp);
        // The placeholder is tinted dark gray with MULTIPLY, which darkens the white icon.
        placeHolder.setColorFilter(ContextCompat.getColor(this, R.color.darker_gray), PorterDuff.Mode.MULTIPLY);
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The new BitmapDrawable replaces the mutated drawable. It receives styling only
                // from the next toggleRadioButton call for this button.
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                pRadioButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                pRadioButton.setCompoundDrawablePadding(padding_5_in_px);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // The button holds the target so it stays reachable while the image loads.
        pRadioButton.setTag(target);
        Picasso.get().load(imgUrl).resize(padding_24_in_px, padding_24_in_px).placeholder(placeHolder).into(target);
    }

    /**
     * The "all platforms" button is highlighted in dark green when checked. Each console button
     * uses the theme accent.
     */
    private void toggleDisplayPlatform(int resId) {
        mPlatformAll.setChecked(resId == R.id.platform_all_radio_button);
        mPlatformPs3.setChecked(resId == R.id.platform_ps3_radio_button);
        mPlatformPs4.setChecked(resId == R.id.platform_ps4_radio_button);
        mPlatformPsVita.setChecked(resId == R.id.platform_psvita_radio_button);

        toggleRadioButton(mPlatformAll, ContextCompat.getColor(this, R.color.green_dark));
        toggleRadioButton(mPlatformPs3, ThemeUtils.getThemeAttrColor(this, R.attr.colorAccent));
        toggleRadioButton(mPlatformPs4, ThemeUtils.getThemeAttrColor(this, R.attr.colorAccent));
        toggleRadioButton(mPlatformPsVita, ThemeUtils.getThemeAttrColor(this, R.attr.colorAccent));
    }

    private void toggleDisplayUserGames(int resId) {
        mUserAll.setChecked(resId == R.id.game_user_all_radio_button);
        mUserVs.setChecked(resId == R.id.game_user_vs_radio_button);
        mUserFriend.setChecked(resId == R.id.game_user_friend_radio_button);
        mUserProfile.setChecked(resId == R.id.game_user_me_radio_button);

        // The avatar buttons pass WHITE, so toggleRadioButton changes only their drawable alpha
        // and leaves the photos untinted.
        toggleRadioButton(mUserAll, ContextCompat.getColor(this, R.color.green_dark));
        toggleRadioButton(mUserVs, ThemeUtils.getThemeAttrColor(this, R.attr.colorAccent));
        toggleRadioButton(mUserProfile, Color.WHITE);
        toggleRadioButton(mUserFriend, Color.WHITE);
    }

    private void toggleDisplaySort(int resId) {
        mSortAlpha.setChecked(resId == R.id.game_sort_name_radio_button);
        mSortDate.setChecked(resId == R.id.game_sort_played_radio_button);
        mSortProgress.setChecked(resId == R.id.game_sort_progress_radio_button);
        mSortTrophy.setChecked(resId == R.id.game_sort_trophies_radio_button);

        toggleRadioButton(mSortAlpha, ThemeUtils.getThemeAttrColor(this, R.attr.colorAccent));
        toggleRadioButton(mSortDate, ThemeUtils.getThemeAttrColor(this, R.attr.colorAccent));
        toggleRadioButton(mSortProgress, ThemeUtils.getThemeAttrColor(this, R.attr.colorAccent));
        toggleRadioButton(mSortTrophy, ThemeUtils.getThemeAttrColor(this, R.attr.colorAccent));
    }

    /**
     * A checked button gets its group color as the drawable tint, full opacity, accent text color
     * and bold text. An unchecked button gets a dark gray tint, alpha 120 of 255 (about 47%
     * opacity), the panel text color and normal weight. Buttons without a left drawable get only
     * the text changes.
     */
    private void toggleRadioButton(RadioButton pButton, int pColor) {
        if (pButton.getCompoundDrawables()[0] != null) {
            // White keeps the drawable untinted (used for loaded avatars)
            if (pColor != Color.WHITE) {
                int color = pButton.isChecked() ? pColor : ContextCompat.getColor(this, R.color.darker_gray);
                pButton.getCompoundDrawables()[0].setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
            pButton.getCompoundDrawables()[0].setAlpha(pButton.isChecked() ? 255 : 120);
        }
        pButton.setTextColor(ThemeUtils.getThemeAttrColor(this, pButton.isChecked() ? R.attr.colorAccent : R.attr.filterPanelTextColor));
        pButton.setTypeface(ResourcesCompat.getFont(this, R.font.questrial), pButton.isChecked() ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * Refresh game list from user DB data
     */
    private void refreshCompareGameList() {
        // Merges the two lists by game identifier. Each friend game first becomes its own item.
        // Each of the user's games is then either attached to the item with the same id or added
        // as an item of its own. If one profile lists the same id twice, the later game overwrites
        // the earlier one.
        HashMap<String, CompareGameItem> compareMap = new HashMap<>();

        for (Game friendGame : friendProfile.getGameList()) {
            compareMap.put(friendGame.getGamePSNId(), new CompareGameItem(null, friendGame));
        }
        for (Game myGame : mainProfile.getGameList()) {
            if (compareMap.containsKey(myGame.getGamePSNId())) {
                compareMap.get(myGame.getGamePSNId()).setMyGame(myGame);
            } else {
                compareMap.put(myGame.getGamePSNId(), new CompareGameItem(myGame, null));
            }
        }
        // HashMap values come out in no defined order, and display order depends on the adapter's
        // sort.
        compareList = new ArrayList<>(compareMap.values());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Automatically start refreshing if there is no game loaded for the profile
        if ((friendProfile.getGameList() == null || friendProfile.getGameList().isEmpty())
                && YaPSNappApplication.getInstance().hasMoreRequest()) {
            onRefreshStarted();
        }
        return true;
    }

    /**
     * Handle back button action over an item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow goes through onBackPressed so that it plays the same left slide as the
        // back button. The item is then still passed to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Behavior when refreshing is started. Display the animation, set refreshing indicator to started and run
     * Get game list service
     */
    public void onRefreshStarted() {
        // Refreshing is marked before the service starts, so updateRefreshState shows the swipe
        // spinner and spins the friend's wheel at once.
        YaPSNappApplication.getInstance().startRefreshing(mRefreshKey);
        updateRefreshState();
        displaySnackBarMessage(R.string.global_toast_refreshing);

        // Not a login call. The request carries the account's current access token, expiry and
        // refresh token, targets the friend's profile, and uses the friend's name as the PSN id.
        ServiceCallParamBean param = new ServiceCallParamBean();
        param.setUsername(YaPSNappApplication.getInstance().getPsnAccount().getUsername());
        param.setIsLogin(false);
        param.setAccessToken(YaPSNappApplication.getInstance().getPsnAccount().getAccessToken());
        param.setTokenExpirationDate(YaPSNappApplication.getInstance().getPsnAccount().getTokenExpirationDate());
        param.setRefreshToken(YaPSNappApplication.getInstance().getPsnAccount().getRefreshToken());

        param.setProfile(friendProfile);
        param.setPsnId(friendProfile.getName());

        if (YaPSNappApplication.getInstance().hasMoreRequest()) {
            new GetGameListService(this).execute(param);
        } else {
            openPremiumAlert();
            YaPSNappApplication.getInstance().stopRefreshing(mRefreshKey);
            updateRefreshState();
        }
    }

    /**
     * Receiver for service result
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CompareGameListActivity.this.onReceive(intent);
        }
    };

    /**
     * On success, only the friend's list is reloaded from the database and merged again. The
     * current user's list is reused from the cache filled in onCreate. A reauthentication fault
     * opens the login screen under request code 666. Any other fault shows its code and message.
     * In every case the refresh flag is cleared afterwards.
     */
    public final void onReceive(Intent intent) {
        ServiceCallResult result = ServiceCallResult.fromIntent(intent);

        if (result.getResult()) {
            friendProfile.resetGameList();
            refreshCompareGameList();
            mAdapter.setItems(compareList);
        } else {
            if ("ERROR_REAUTHENTICATE_USER".equals(result.getFaultCode())) {
                Intent loginIntent = new Intent(this, PSNLoginActivity.class);
                startActivityForResult(loginIntent, 666);
            } else {
                displaySnackBarMessage(result.getFaultCode() + ": " + result.getFaultString());
            }
        }

        YaPSNappApplication.getInstance().stopRefreshing(mRefreshKey);
        updateRefreshState();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.transition_from_left_in, R.anim.transition_from_left_out);
    }

    /**
     * While this friend's key is marked as refreshing, the swipe indicator shows and the friend's
     * wheel spins. Otherwise both stop, and the wheel goes back to showing the friend's progress.
     */
    private void updateRefreshState() {
        if (YaPSNappApplication.getInstance().isRefreshing(mRefreshKey)) {
            swipeRefreshLayout.setRefreshing(true);
            mFriendProgressWheel.spin();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            updateProgressWheel();
        }
    }

    private void updateProgressWheel() {
        // The profile's current percentage is read again, so a value updated by a refresh is
        // shown. For example, 80 becomes 0.8.
        float progress = friendProfile.getProgress().intValue() / 100.f;
        mFriendProgressWheel.stopSpinning();
        mFriendProgressWheel.setProgress(progress);
    }

    /**
     * Handle result activity when Logging from the app
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 666 matches the login started from onReceive. On success, the new tokens
        // are copied into the account, persisted through the account DAO, and the refresh is
        // retried. Any other result does nothing, since onReceive has already cleared the refresh
        // flag.
        if (requestCode == 666) {
            if (resultCode == RESULT_OK) {
                OAuthToken newToken = (OAuthToken) data.getSerializableExtra("oauth_token");
                YaPSNappApplication.getInstance().getPsnAccount().setAccessToken(newToken.getAccessToken());
                YaPSNappApplication.getInstance().getPsnAccount().setRefreshToken(newToken.getRefreshToken());
                YaPSNappApplication.getInstance().getPsnAccount().setTokenExpirationDate(newToken.getExpirationDate());
                YaPSNappApplication.getInstance().getDaoSession().getPSNAccountDao().update(YaPSNappApplication.getInstance().getPsnAccount());
                onRefreshStarted();
            }
        }
    }
}
