/*
 * Shows one game's trophies side by side for the user and a friend, using two game ids from the
 * launching intent to load both games from the local DAO session. onCreate builds a list header
 * with both players' progress and trophy counts. It then pairs each friend trophy with the user's
 * trophy of the same tag and gives that list to an adapter that filters and sorts it. A refresh
 * starts up to two background trophy-list services, and onReceive counts their broadcasts down in
 * a shared static counter; when it reaches zero the pairing is rebuilt. Scroll events drive a
 * parallax header image, the toolbar fade, the name header fade and whether pull-to-refresh is
 * allowed.
 */
package com.dranelix.yapsnapp.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranelix.yapsnapp.Constants;
import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.bean.ServiceCallParamBean;
import com.dranelix.yapsnapp.bean.ServiceCallResult;
import com.dranelix.yapsnapp.constant.PreferenceKey;
import com.dranelix.yapsnapp.dao.gen.Game;
import com.dranelix.yapsnapp.dao.gen.Trophy;
import com.dranelix.yapsnapp.domain.OAuthToken;
import com.dranelix.yapsnapp.filter.TrophyListFilter;
import com.dranelix.yapsnapp.list.compare.trophy.CompareTrophyItem;
import com.dranelix.yapsnapp.list.compare.trophy.adapter.CompareTrophyListAdapter;
import com.dranelix.yapsnapp.list.trophy.ITrophyListItem;
import com.dranelix.yapsnapp.list.trophy.TrophyListDLCSection;
import com.dranelix.yapsnapp.services.GetTrophyListService;
import com.dranelix.yapsnapp.ui.BounceSwipeRefreshLayout;
import com.dranelix.yapsnapp.ui.RoundedTransformation;
import com.dranelix.yapsnapp.utils.DateUtils;
import com.dranelix.yapsnapp.utils.GameType;
import com.dranelix.yapsnapp.utils.MetricUtils;
import com.dranelix.yapsnapp.utils.PreferenceManager;
import com.dranelix.yapsnapp.utils.ThemeUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Most view and data fields are static, so every instance of this activity shares them and they
 * hold whatever the last onCreate assigned.
 */
public class CompareTrophyListActivity extends YaPSNappActivity {
    private ImageView backgroundImage;
	private BounceSwipeRefreshLayout swipeRefreshLayout;
    private boolean mIsRefreshing;
	private ProgressWheel mProfileGameProgressWheel;
	private ProgressWheel mFriendGameProgressWheel;

    private static View mSectionHeaderView;
	private static View mEmptyView;
	/**
	 * Paired list built by refreshCompareTrophyList; the adapter receives it when created and
	 * again through setItems after a successful refresh.
	 */
	private static List<ITrophyListItem> compareList;

	private static TextView mMyProgressTextView;
	private static TextView mFriendProgressTextView;

	private static FloatingActionButton mSettingsFab;
	private static Game mainGame;
	private static Game friendGame;
	/**
	 * Cached result of the adapter's hasActiveFilter, used to pick the settings button tint.
	 */
	private static Boolean mHasActiveFilter = false;
    /**
     * Last visible top edge of the header image, so the parallax offset is only reapplied when it
     * changes.
     */
    private int lastTopValue=0;
	/**
	 * Whether the friend name header is currently faded in, so a fade animation starts only when
	 * this state flips.
	 */
	private static Boolean mDisplayName = false;
	private static CompareTrophyListAdapter mAdapter;
	private static ListView mTrophyListView;

	private static Animator.AnimatorListener animListener;
	/**
	 * Number of trophy-list broadcasts still awaited; onRefreshStarted sets it to 2 and onReceive
	 * decrements it once per broadcast.
	 */
	private static int nbActiveCall = 0;

	/**
	 * Forwards each broadcast to the activity's onReceive; it is registered in onResume and
	 * unregistered in onPause, so it only receives while the activity is resumed.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CompareTrophyListActivity.this.onReceive(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the inflated views pick
		// up its attributes.
		ThemeUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_trophy_list);
		Long myGameId = null, compareFriendGameId = null;

		Bundle extraBundle = this.getIntent().getExtras();
		if (extraBundle != null) {
			myGameId = extraBundle.getLong("COMPARE_MY_GAME_ID");
			compareFriendGameId = extraBundle
					.getLong("COMPARE_FRIEND_GAME_ID");
		}

		// The rest of onCreate dereferences both games without null checks, so both ids must name
		// games already stored.
		mainGame = YaPSNappApplication.getInstance().getDaoSession().getGameDao()
				.load(myGameId);
		friendGame = YaPSNappApplication.getInstance().getDaoSession().getGameDao()
				.load(compareFriendGameId);


        // initComponents must run first because it finds mSettingsFab and mEmptyView, which
        // updateSettingsButton and refreshCompareTrophyList use below. setUpToolbar must come
        // before initActionBar, which writes to the toolbar.
        initComponents();
		setUpToolbar();
        initActionBar();

        // Reassigns the list view to the compare layout's list; this is the list that gets the
        // header, adapter and listeners.
        mTrophyListView = (ListView) findViewById(R.id.listViewTrophyCompare);


		LayoutInflater inflater=getLayoutInflater();

        View header = inflater.inflate(R.layout.list_header_compare_trophy_layout, null);

		View listProfileHeaderView = (View) header.findViewById(R.id.listProfileHeader);

        backgroundImage = (ImageView) header.findViewById(R.id.listHeaderImage);



		// The background uses the user's game header image and falls back to the friend's; if
		// neither URL is set, no image is loaded.
		if( StringUtils.isNotEmpty(mainGame.getGameHeaderUrl()))
			Picasso.get()
					.load(mainGame.getGameHeaderUrl())
					.into(backgroundImage);
		else if( StringUtils.isNotEmpty(friendGame.getGameHeaderUrl()))
			Picasso.get()
					.load(friendGame.getGameHeaderUrl())
					.into(backgroundImage);

		mMyProgressTextView = (TextView) listProfileHeaderView
				.findViewById(R.id.compareTrophyMyTxtViewProgress);
		mMyProgressTextView.setText(mainGame.getProgress().toString() + "%");

		mFriendProgressTextView = (TextView) listProfileHeaderView
				.findViewById(R.id.compareTrophyFriendTxtViewProgress);
		mFriendProgressTextView.setText(friendGame.getProgress().toString()
				+ "%");

		// The header icon reflects the friend's game: platinum if earned, otherwise at 100%
		// progress the highest grade with a nonzero count, otherwise the hidden icon. For example,
		// progress 100 with gold 0 and silver 3 gives silver, while progress 90 with gold 5 keeps
		// the hidden icon.
		int imgId = R.drawable.ico_trophy_hidden;

		if (friendGame.getTrophyPlatinum().intValue() == 1)
			imgId = R.drawable.ico_trophy_platinum;
		else if (friendGame.getProgress().intValue() == 100) {
			if (friendGame.getTrophyGold().intValue() > 0) {
				imgId = R.drawable.ico_trophy_gold;

			}
			else if (friendGame.getTrophySilver().intValue() > 0) {
				imgId = R.drawable.ico_trophy_silver;
			}
			else if (friendGame.getTrophyBronze().intValue() > 0) {
				imgId = R.drawable.ico_trophy_bronze;
			}
		}

		Picasso.get()
				.load(imgId)
				.into((ImageView) header.findViewById(R.id.trophyHeaderImgViewType));

		((TextView) header.findViewById(R.id.compareTrophyGameTxtPlatform))
				.setText(friendGame.getSource());

		// Friend's game art is rounded. The friend's counts fill the ...Trophy views and the
		// user's counts fill the ...Label views.
		Picasso.get()
				.load(friendGame.getImage())
				.transform(
						new RoundedTransformation(
								Constants.IMAGE_ROUNDING_DEFAULT.intValue(),
								0))
				.placeholder(R.drawable.game_placeholder)
				.into((ImageView) header.findViewById(R.id.compareTrophyImgViewGame));

		((TextView) header.findViewById(R.id.txtNbBronzeTrophy)).setText(String
				.valueOf(friendGame.getTrophyBronze()));
		((TextView) header.findViewById(R.id.txtNbSilverTrophy)).setText(String
				.valueOf(friendGame.getTrophySilver()));
		((TextView) header.findViewById(R.id.txtNbGoldTrophy)).setText(String
				.valueOf(friendGame.getTrophyGold()));
		((TextView) header.findViewById(R.id.txtNbPlatinumTrophy))
				.setText(String.valueOf(friendGame.getTrophyPlatinum()));
		((TextView) header.findViewById(R.id.txtNbTotalTrophy)).setText(String
				.valueOf(friendGame.getTrophyEarned()));

		((TextView) header.findViewById(R.id.txtNbBronzeLabel)).setText(String
				.valueOf(mainGame.getTrophyBronze()));
		((TextView) header.findViewById(R.id.txtNbSilverLabel)).setText(String
				.valueOf(mainGame.getTrophySilver()));
		((TextView) header.findViewById(R.id.txtNbGoldLabel)).setText(String
				.valueOf(mainGame.getTrophyGold()));
		((TextView) header.findViewById(R.id.txtNbPlatinumLabel))
				.setText(String.valueOf(mainGame.getTrophyPlatinum()));
		((TextView) header.findViewById(R.id.txtNbTotalLabel)).setText(String
				.valueOf(mainGame.getTrophyEarned()));

		mProfileGameProgressWheel = (ProgressWheel) listProfileHeaderView
				.findViewById(R.id.profileGameProgressWheel);
		mFriendGameProgressWheel = (ProgressWheel) listProfileHeaderView
				.findViewById(R.id.friendGameProgressWheel);

		mProfileGameProgressWheel.setBarColor(GameType.getProgressBarColorFromGame(mainGame,this));
		mFriendGameProgressWheel.setBarColor(GameType.getProgressBarColorFromGame(friendGame,this));

		// Progress is stored as a percentage but the wheel takes a fraction, so 75 becomes 0.75F;
		// intValue drops any decimal part first.
		mProfileGameProgressWheel.setProgress(mainGame.getProgress().intValue() / 100F);
		mFriendGameProgressWheel.setProgress(friendGame.getProgress().intValue() / 100F);

        // The header is added before setAdapter, which older ListView versions require, and it
        // occupies list position 0.
        mTrophyListView.addHeaderView(header);

		// greenDAO resets drop the cached to-many lists, so the getTrophyList calls in
		// refreshCompareTrophyList reload them from storage.
		friendGame.resetTrophyList();
		mainGame.resetTrophyList();
		// compareList must exist before the adapter is constructed with it.
		refreshCompareTrophyList();

		mAdapter = new CompareTrophyListAdapter(this, compareList);
		// The defaults when nothing is stored are filter FILTER_TROPHY_ALL, sort 1 and spoilers
		// shown.
		mAdapter.setCurrentFilter(PreferenceManager.getString(PreferenceKey.COMPARE_TROPHY_LIST_FILTER_EARNED,"FILTER_TROPHY_ALL"));
		mAdapter.setCurrentSort(PreferenceManager.getInt(PreferenceKey.COMPARE_TROPHY_LIST_SORT,1));
		mAdapter.setDisplaySpoilers(PreferenceManager.getBoolean(PreferenceKey.DISPLAY_SPOILERS,true));

		//Force filtering to check if any filters are activated in the list
		mAdapter.getFilter().filter(null);
		// Runs after filtering so the button tint reflects any saved active filter.
		updateSettingsButton();

		mTrophyListView.setAdapter(mAdapter);
		mTrophyListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View arg1,
											int arg2, long arg3) {

						// Position 0 is the header, which has no trophy item. For other positions,
						// the header-aware adapter returned by parent.getAdapter maps them to
						// items.
						if( arg2 != 0)
							CompareTrophyListActivity.this
									.onTrophyClicked((ITrophyListItem) parent
											.getAdapter().getItem(arg2), arg1);
					}
				});

		// Section header showing the friend's name and avatar; displayNameOnTopOfList fades it in
		// and out while scrolling.
		mSectionHeaderView = (View) findViewById(R.id.compareHeaderSectionView);
		((TextView) mSectionHeaderView.findViewById(R.id.compareHeaderSectionUsernameTxtView)).setText(friendGame.getProfile().getName());
		Picasso.get()
				.load(friendGame.getProfile().getAvatar())
				.resize(Constants.IMAGE_RESIZE_AVATAR_SECTION_HEADER,Constants.IMAGE_RESIZE_AVATAR_SECTION_HEADER)
				.into((ImageView) mSectionHeaderView.findViewById(R.id.compareHeaderSectionAvatarImgView));

        //Swipe Refresh layout initialization
        swipeRefreshLayout = (BounceSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ThemeUtils.getThemeAttrColor(this, R.attr.swipeRefreshProgressColor));

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        CompareTrophyListActivity.this.onRefreshStarted();
                    }
                }
        );

		//SwipeRefreshLayout init with custom progress offset
		swipeRefreshLayout.setProgressViewOffset(true, MetricUtils.dpToPx(38), MetricUtils.dpToPx(76));
		swipeRefreshLayout.setBouncingView(mFriendProgressTextView);

        mTrophyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                // Moves the image down by half its hidden top part, so it scrolls at half the
                // list's speed: a visible top of 60 puts it at y 30.
                Rect rect = new Rect();
                backgroundImage.getLocalVisibleRect(rect);
                if (lastTopValue != rect.top){
                    lastTopValue = rect.top;
                    backgroundImage.setY((float) (rect.top / 2.0));
                }

				// The name header appears once the first visible item is no longer the header.
				displayNameOnTopOfList(i != 0);

                // Manage ToolBar transparency
                View v = mTrophyListView.getChildAt(0);
                if (v != null) {
                    // offset estimates the scroll past the first row using its height, and the
                    // factor falls linearly over 40 pixels. With top -10, height 100 and i 0,
                    // offset is 10 and the factor is 0.75; offset 40 gives 0.
                    float offset = -v.getTop() + v.getHeight() * i;
                    final float fadeDuration = 40;
                    float fadeFactor = ((fadeDuration - Float.valueOf(offset)) / fadeDuration);

					getToolbar().setAlpha(fadeFactor);
					// The action bar and settings button hide only when the alpha reads exactly
					// zero and reappear otherwise.
					if (getToolbar().getAlpha() == 0){
						getSupportActionBar().hide();
                        mSettingsFab.hide();
                    }
					else{
						getSupportActionBar().show();
                        mSettingsFab.show();
                    }
                }

                //Code to disable top refresh when listView has not finished to scroll on top
                int topRowVerticalPosition =
                        (mTrophyListView == null || mTrophyListView.getChildCount() == 0) ?
                                0 : mTrophyListView.getChildAt(0).getTop();
                // Pull-to-refresh is enabled only when the header is the first visible item and
                // its top is not above the list's top, so a drag mid-list scrolls instead of
                // refreshing.
                swipeRefreshLayout.setEnabled(i==0 && topRowVerticalPosition >= 0);
            }
        });

		updatePremiumUi(YaPSNappApplication.getInstance().isPaidVersion());
	}

	/**
	 * Finds the views from the content layout and wires the settings button to the filter dialog;
	 * onCreate later replaces the list view and section header found here with the compare
	 * layout's own views.
	 */
	public void initComponents() {

        mTrophyListView = (ListView) findViewById(R.id.listViewTrophy);
		mSectionHeaderView = (View) findViewById(R.id.trophyHeaderSectionView);
		mEmptyView = findViewById(R.id.empty_list_layout);
		mSettingsFab = (FloatingActionButton) findViewById(R.id.fab);
		mSettingsFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFilterPanel();
			}
		});
		mEmptyView = (View) findViewById(R.id.empty_list_layout);
	}

	/**
	 * The dialog is seeded with the adapter's current filter and sort; nothing changes until
	 * validate is pressed, and cancel just closes it.
	 */
	private void openFilterPanel() {
		View filterView = getLayoutInflater().inflate(R.layout.filter_compare_trophy_list_panel, null);
		final TrophyListFilter trophyListFilter = new TrophyListFilter(CompareTrophyListActivity.this, filterView);
		trophyListFilter.setCurrentFilter(mAdapter.getCurrentFilter());
		trophyListFilter.setCurrentSort(mAdapter.getCurrentSort());

		AlertDialog settingsDialog = new AlertDialog.Builder(CompareTrophyListActivity.this)
				.setView(filterView)
				.setCancelable(true)
				.setPositiveButton(R.string.global_validate_dialog_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each choice is applied to the adapter and saved under the same
						// preference keys onCreate reads, so it persists across launches.
						mAdapter.setCurrentFilter(trophyListFilter.getCurrentFilter());
						PreferenceManager.putString(PreferenceKey.COMPARE_TROPHY_LIST_FILTER_EARNED,trophyListFilter.getCurrentFilter());
						mAdapter.setCurrentSort(trophyListFilter.getCurrentSort());
						PreferenceManager.putInt(PreferenceKey.COMPARE_TROPHY_LIST_SORT,trophyListFilter.getCurrentSort());
						mAdapter.setDisplaySpoilers(trophyListFilter.getDisplaySpoilers());
						PreferenceManager.putBoolean(PreferenceKey.DISPLAY_SPOILERS,trophyListFilter.getDisplaySpoilers());

						// Refilters with the new settings before retinting, because the tint
						// depends on the adapter's hasActiveFilter.
						mAdapter.getFilter().filter(null);
						updateSettingsButton();
					}
				})
				.setNeutralButton(R.string.global_cancel_dialog_button, null)
				.create();

		// Window animations are set before show so they apply to the opening animation.
		settingsDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
		settingsDialog.show();
	}

	private void updateSettingsButton(){
		// If the adapter is not built yet, the cached static value decides the tint.
		if(mAdapter != null) mHasActiveFilter = mAdapter.hasActiveFilter();

		if(mHasActiveFilter){
			mSettingsFab.setBackgroundTintList(ThemeUtils.getThemeAttrColorStateList(this, R.attr.floatingActionButtonColorActivated));
		}
		else{
			mSettingsFab.setBackgroundTintList(ThemeUtils.getThemeAttrColorStateList(this, R.attr.floatingActionButtonColor));
		}
	}

	/**
	 * Fades the section header to full or zero alpha over ANIM_FADE_TIME, and only on a change of
	 * state, so repeated scroll events don't restart the animation.
	 */
	private void displayNameOnTopOfList(boolean visible){

		if(visible && !mDisplayName) {
			mDisplayName = true;
			ObjectAnimator anim = ObjectAnimator.ofFloat(mSectionHeaderView, "alpha",1f);
			anim.setDuration(Constants.ANIM_FADE_TIME.intValue()).start();
		}
		else if(!visible && mDisplayName) {
			mDisplayName = false;
			ObjectAnimator anim = ObjectAnimator.ofFloat(mSectionHeaderView, "alpha",0f);
			anim.setDuration(Constants.ANIM_FADE_TIME.intValue()).start();
		}
	}

	/**
	 * Needs friendGame loaded and the toolbar set up. The subtitle shows the formatted last update
	 * time, or is cleared when none is stored.
	 */
	protected final void initActionBar() {

		setTitle(friendGame.getTitle());
        if (friendGame.getLastUpdate() != null)
            getToolbar().setSubtitle(getString(R.string.time_played_on)+ DateUtils.format(friendGame.getLastUpdate()));
        else
            getToolbar().setSubtitle("");
	}

	/**
	 * DLC section rows have no trophy, so only trophy rows open details. On API 21 and above, the
	 * row's trophy image is shared with the detail screen as TROPHY_AVATAR for a scene transition.
	 */
	private void onTrophyClicked(ITrophyListItem item, View v) {
		if( !item.isDLCSection()) {
			Intent i = new Intent(this, TrophyDetailActivity.class);
			i.putExtra("CURRENT_TROPHY_ID", item.getTrophy().getId());
			i.putExtra("CURRENT_GAME_NAME", item.getTrophy().getGame().getTitle());
			if (Build.VERSION.SDK_INT >= 21) {
				startActivity(i, ActivityOptionsCompat.makeSceneTransitionAnimation(this,
						Pair.create(v.findViewById(R.id.trophyItemImgAvatar), "TROPHY_AVATAR")).toBundle());
			} else {
				startActivity(i);
			}
		}
	}

	/**
	 * Builds the rows from the friend's trophies in stored order and shows the empty view when no
	 * rows result. If either player has no trophies, the list stays empty.
	 */
	private void refreshCompareTrophyList() {
		List<ITrophyListItem> list = new ArrayList<ITrophyListItem>();

		String lastDLC = "";

		if (mainGame.getTrophyList() != null && friendGame.getTrophyList() != null
				&& !mainGame.getTrophyList().isEmpty()
				&& !friendGame.getTrophyList().isEmpty()) {
			for (Trophy trophy : friendGame.getTrophyList()) {

				// A DLC section row is inserted whenever a DLC trophy's name differs from the
				// previous section's. For example, base, base, dlcA, dlcA, dlcB gives two items,
				// section A, two items, section B, one item.
				if (trophy.getIsDLC() && !lastDLC.equals(trophy.getDlcName())) {
					lastDLC = trophy.getDlcName();
					list.add(new TrophyListDLCSection(lastDLC));
				}

				// The user's side may be null when no trophy shares the tag, while the friend's
				// trophy is always present.
				list.add(new CompareTrophyItem(getMatchingTrophyInList(
						mainGame.getTrophyList(), trophy.getTag()), trophy));
			}
		}

		if (list.isEmpty())
			mEmptyView.setVisibility(View.VISIBLE);
		else
			mEmptyView.setVisibility(View.INVISIBLE);

		compareList = list;
	}

	/**
	 * Linear search returning the first trophy whose tag equals tagTrophy, or null. Each stored
	 * tag must be non-null since equals is called on it, and pairing a full list this way costs
	 * one scan per friend trophy.
	 */
	private Trophy getMatchingTrophyInList(List<Trophy> trophies,
			String tagTrophy) {

		for (Trophy trophy : trophies) {
			if (trophy.getTag().equals(tagTrophy)) {
				return trophy;
			}
		}

		return null;
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // When either side has no trophy list yet and another request is allowed, a refresh starts
        // automatically as the menu is built.
        if( (friendGame.getTrophyList() == null || friendGame.getTrophyList().isEmpty() ||
                mainGame.getTrophyList() == null || mainGame.getTrophyList().isEmpty())
                && YaPSNappApplication.getInstance().hasMoreRequest())   onRefreshStarted();

	    MenuItem addTrophyMenuItem = menu.add("");

        addTrophyMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

	    addTrophyMenuItem.setIcon(R.drawable.ic_crown_white_24dp);
        addTrophyMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
	            // Opens the leaderboard for the user's game with type 0, launched from the base
	            // class's static instance, then plays the slide-from-bottom transition on this
	            // activity.
	            Intent intent = new Intent(YaPSNappActivity.getInstance(), LeaderBoardActivity.class);
	            intent.putExtra("GAME_NPWID", mainGame.getGamePSNId());
	            intent.putExtra("GAME_NAME", mainGame.getTitle());
				intent.putExtra("LEADERBOARD_TYPE", 0);
				YaPSNappActivity.getInstance().startActivity(intent);
	            CompareTrophyListActivity.this.overridePendingTransition(R.anim.transition_filter_from_bottom, 0);
                return true;
            }
        });
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Home goes through onBackPressed so it plays the same slide-out transition as the
			// back key.
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void startRefreshingAnim(ProgressWheel progressWheel) {
		progressWheel.spin();
	}

	/**
	 * Stops the spin and restores the wheel to the given percentage, converted to a 0 to 1
	 * fraction.
	 */
	private void stopRefreshingAnim(ProgressWheel progressWheel, float newProgress) {
		progressWheel.stopSpinning();
		progressWheel.setProgress(newProgress/100F);
	}

    /**
     * Requests both trophy lists, the friend's first, each only while hasMoreRequest allows it. A
     * skipped side's wheel is reset to its stored progress, and a skipped user side also opens the
     * premium prompt.
     */
    public void onRefreshStarted(){

        mIsRefreshing = true;
        swipeRefreshLayout.setRefreshing(true);
        displaySnackBarMessage(R.string.global_toast_refreshing);

        // Two broadcasts are expected, one per game, and onReceive ends the refresh when the count
        // reaches zero.
        nbActiveCall = 2;

        // Each request gets a bean holding one player's profile, game and PSN name, which the
        // service uses to fetch that player's trophies.
        ServiceCallParamBean serviceCallParamBean = YaPSNappApplication.getInstance().getServiceCallParamBean(false);
        serviceCallParamBean.setProfile(friendGame.getProfile());
        serviceCallParamBean.setGame(friendGame);
        serviceCallParamBean.setPsnId(friendGame.getProfile().getName());

		if (YaPSNappApplication.getInstance().hasMoreRequest()) {
			GetTrophyListService getTrophyListService =
					new GetTrophyListService(CompareTrophyListActivity.this);
			getTrophyListService.executeOnExecutor(serviceCallParamBean);

			startRefreshingAnim(mFriendGameProgressWheel);
		} else {
			stopRefreshingAnim(mFriendGameProgressWheel, friendGame.getProgress().intValue());
		}

		serviceCallParamBean = YaPSNappApplication.getInstance().getServiceCallParamBean(false);
		serviceCallParamBean.setProfile(mainGame.getProfile());
		serviceCallParamBean.setGame(mainGame);
		serviceCallParamBean.setPsnId(mainGame.getProfile().getName());

		if (YaPSNappApplication.getInstance().hasMoreRequest()) {
			GetTrophyListService getTrophyListService =
					new GetTrophyListService(CompareTrophyListActivity.this);
			getTrophyListService.executeOnExecutor(serviceCallParamBean);

			startRefreshingAnim(mProfileGameProgressWheel);
		}
		else {
			openPremiumAlert();
			stopRefreshingAnim(mProfileGameProgressWheel, mainGame.getProgress().intValue());
		}

    }

	/**
	 * Finds which side finished by comparing the broadcast's PSN_NAME with each profile name; a
	 * name matching neither only decrements the counter. The matching side's wheel stops and its
	 * cached trophies are dropped so the rebuild reloads them.
	 */
	public final void onReceive(Intent intent) {
        ServiceCallResult serviceCallResult = ServiceCallResult.fromIntent(intent);
        String refreshPsnName = intent.getStringExtra("PSN_NAME");

		nbActiveCall--;

		if(StringUtils.equals(refreshPsnName, mainGame.getProfile().getName())){
			stopRefreshingAnim(mProfileGameProgressWheel, mainGame.getProgress().intValue());
			mainGame.resetTrophyList();
		}else if(StringUtils.equals(refreshPsnName, friendGame.getProfile().getName())){
			stopRefreshingAnim(mFriendGameProgressWheel, friendGame.getProgress().intValue());
			friendGame.resetTrophyList();
		}

		// The broadcast that brings the counter to zero ends the refresh, and its result alone
		// decides whether the list is rebuilt or an error is shown.
		if(nbActiveCall==0) {
			mIsRefreshing = false;
			swipeRefreshLayout.setRefreshing(false);

			if (serviceCallResult.getResult()) {
				refreshCompareTrophyList();

				// Hands the rebuilt pairing to the adapter and redraws the list.
				mAdapter.setItems(compareList);
				mAdapter.notifyDataSetChanged();
			}
			else {
				// A reauthentication fault opens the login screen with request code 666, which
				// onActivityResult handles; other faults show their message.
				if("ERROR_REAUTHENTICATE_USER".equals(serviceCallResult.getFaultCode())){
					startActivityForResult(new Intent(this, PSNLoginActivity.class), 666);
				}
				else {
					displaySnackBarMessage(serviceCallResult.getFaultString());
				}
			}
		}
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the slide transition applies to this activity's exit.
        this.overridePendingTransition(R.anim.transition_from_left_in, R.anim.transition_from_left_out);

    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a successful login for request 666 is handled: the returned token's values are
		// copied onto the account, saved through the DAO, and the refresh starts again.
		if (requestCode == 666
				&& resultCode == RESULT_OK) {
			OAuthToken token = (OAuthToken) intent.getSerializableExtra("oauth_token");
			YaPSNappApplication.getInstance().getPsnAccount().setAccessToken(token.getAccessToken());
			YaPSNappApplication.getInstance().getPsnAccount().setRefreshToken(token.getRefreshToken());
			YaPSNappApplication.getInstance().getPsnAccount().setTokenExpirationDate(token.getExpirationDate());
			YaPSNappApplication.getInstance().getDaoSession().getPSNAccountDao().update(YaPSNappApplication.getInstance().getPsnAccount());

			onRefreshStarted();
		}
	}

    @Override
    public void onResume() {
        // Uses the action that trophy-list results arrive on, and registers only while the
        // activity is resumed.
        final IntentFilter intentFilter = new IntentFilter("COM.DRANELIX.YAPSNAPP.FILTER_GET_TROPHY_LIST");
        registerReceiver(mBroadcastReceiver, intentFilter);
        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterReceiver(mBroadcastReceiver);
        super.onPause();
    }
}
