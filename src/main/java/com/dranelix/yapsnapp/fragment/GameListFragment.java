/*
 * Shows the current profile's game list under a profile header, with swipe-to-refresh, a parallax
 * header, a filter and sort dialog, and a tap-through to a game's trophies. A refresh marks
 * mRefreshKey as refreshing in the application and starts GetGameListService. The result comes
 * back as a broadcast that the receiver gets only between onResume and onPause; on success it
 * reloads the profile and gives the new list to the adapter. Filter and sort choices are saved to
 * preferences and applied again on each onCreateView. The profile, game list, header view and
 * active-filter flag are static, so every instance of this fragment shares them.
 */
package com.dranelix.yapsnapp.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.activity.MainActivity;
import com.dranelix.yapsnapp.activity.PSNLoginActivity;
import com.dranelix.yapsnapp.activity.TrophyListActivity;
import com.dranelix.yapsnapp.bean.ServiceCallParamBean;
import com.dranelix.yapsnapp.bean.ServiceCallResult;
import com.dranelix.yapsnapp.constant.PreferenceKey;
import com.dranelix.yapsnapp.dao.gen.Game;
import com.dranelix.yapsnapp.dao.gen.Profile;
import com.dranelix.yapsnapp.domain.OAuthToken;
import com.dranelix.yapsnapp.list.friends.ListHeaderView;
import com.dranelix.yapsnapp.list.game.adapter.GameListAdapter;
import com.dranelix.yapsnapp.services.GetGameListService;
import com.dranelix.yapsnapp.ui.BounceSwipeRefreshLayout;
import com.dranelix.yapsnapp.utils.DateUtils;
import com.dranelix.yapsnapp.utils.MetricUtils;
import com.dranelix.yapsnapp.utils.PreferenceManager;
import com.dranelix.yapsnapp.utils.ThemeUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Builds on YaPSNappFragment, whose contentView, getToolbar, displaySnackBarMessage and DEBUG
 * members are used throughout but not declared here.
 */
public class GameListFragment extends YaPSNappFragment {
	
	/**
	 * Only used to build the adapter in onCreateView; a refresh passes the new list straight to
	 * the adapter, so this field keeps the list from creation time.
	 */
	private static List<Game> gameList;

	private GameListAdapter mAdapter;

	private static ListHeaderView mGameListHeaderView;
	private ListView mGameListView;
	private FloatingActionButton mSettingsFab;
	private ImageView backgroundImage;

	private BounceSwipeRefreshLayout swipeRefreshLayout;

	private RadioButton mPlatformAll, mPlatformPs3, mPlatformPs4, mPlatformPsVita;
	private RadioButton mSortAlpha, mSortDate, mSortTrophy, mSortProgress;

	/**
	 * Key under which the application tracks whether this profile is refreshing, e.g. a profile
	 * with id 7 gives "PROFILE7".
	 */
	private String mRefreshKey;

	private static Profile profile;
	/**
	 * Mirrors the adapter's hasActiveFilter and decides the FAB tint; it keeps its last value
	 * while mAdapter is null.
	 */
	private static Boolean mHasActiveFilter = false;
	/**
	 * Last top of the background image's visible rect, so setY runs only when that value changes.
	 */
	private int lastTopValue = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		contentView = inflater.inflate(R.layout.fragment_game_list, container, false);

		profile = YaPSNappApplication.getInstance().getPsnAccount().getCurrentProfile();
		profile.resetGameList();
		// Needs profile to be set first, because it reads the name, online state and last-seen
		// date.
		initActionBar();

		gameList = profile.getGameList();
		mGameListView = contentView.findViewById(R.id.content_frame).findViewById(R.id.listViewGame);

		View mGameListHeader;
		mGameListHeaderView = new ListHeaderView(getActivity(), 1);
		mGameListHeaderView.setProfileData(profile);
		mGameListHeader = mGameListHeaderView;
		mGameListView.addHeaderView(mGameListHeader);

		mGameListView.setOnItemClickListener((parent, view, position, id) -> {
				// Position 0 is the header row, so clicks on it are ignored; the other positions
				// go through parent.getAdapter(), which includes the header offset.
				if (position != 0) {
					loadGameTrophies((Game) parent.getAdapter().getItem(position), view);
				}
			}
		);

		// Must be set before the scroll listener and loadBackgroundImage, which both use it.
		backgroundImage = mGameListHeaderView.getBackgroundImage();

		// Must run before updateRefreshState, which sets the refreshing state on
		// swipeRefreshLayout.
		manageSwipeToRefresh();

		mRefreshKey = "PROFILE" + profile.getId();
		updateRefreshState();

		// Starts a fetch only when there is nothing to show and no refresh is already running
		// under this key, so a fetch started elsewhere is not doubled.
		if(profile.getGameList().isEmpty() && !YaPSNappApplication.getInstance().isRefreshing(mRefreshKey)) {
			onRefreshStarted();
		}

		// Creates mSettingsFab, which the scroll listener and updateSettingsButton use below.
		initComponents();
		mGameListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Rect rect = new Rect();
				backgroundImage.getLocalVisibleRect(rect);
				if (lastTopValue != rect.top) {
					lastTopValue = rect.top;
					// Parallax: the image moves down by half the amount scrolled off the top, e.g.
					// rect.top 200 puts it at y 100.
					backgroundImage.setY((float) (rect.top / 2.0));
				}

				View firstChild = mGameListView.getChildAt(0);
				if (firstChild != null) {
					// Scroll distance estimated on the assumption that all rows are as tall as the
					// first visible one, e.g. item 0 with top at -20 gives 20.
					float scrollY = -firstChild.getTop() + firstVisibleItem * firstChild.getHeight();
					if (getToolbar() != null) {
						// The toolbar fades linearly over the first 40 pixels: scrollY 0 gives
						// alpha 1, 20 gives 0.5, 40 gives 0.
						getToolbar().setAlpha((40f - Float.valueOf(scrollY)) / 40f);
					}

					// Alpha of 0.1 or less means scrollY of 36 or more; then the action bar and
					// FAB hide. The cast requires MainActivity as host.
					if (getToolbar() != null && getToolbar().getAlpha() <= 0.1f) {
						((MainActivity) getActivity()).getSupportActionBar().hide();
						mSettingsFab.hide();
					} else {
						((MainActivity) getActivity()).getSupportActionBar().show();
						mSettingsFab.show();
					}
				}

				int topRowVerticalPosition = (mGameListView == null || mGameListView.getChildCount() == 0) ? 0 : mGameListView.getChildAt(0).getTop();
				// Pull-to-refresh is allowed only when the first row is fully at the top, so
				// scrolling back up inside the list doesn't start a refresh.
				swipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
			}
		});

		mAdapter = new GameListAdapter(getActivity(), gameList);
		// Stored choices are restored, defaulting to all platforms and sort 0, which the dialog
		// treats as date; filter(null) then applies both.
		mAdapter.setCurrentPlatformFilter(PreferenceManager.getString(PreferenceKey.GAME_LIST_FILTER_PLATFORM, "FILTER_PLATFORM_ALL"));
		mAdapter.setCurrentSort(PreferenceManager.getInt(PreferenceKey.GAME_LIST_SORT,0));
		mAdapter.getFilter().filter(null);
		// Runs after the adapter exists, so the FAB tint comes from the restored filter.
		updateSettingsButton();

		mGameListView.setAdapter(mAdapter);

		loadBackgroundImage();
		updatePremiumUi(YaPSNappApplication.getInstance().isPaidVersion());

		return contentView;
	}

	private void manageSwipeToRefresh() {

		swipeRefreshLayout = contentView.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeColors(ThemeUtils.getThemeAttrColor(getActivity(), R.attr.swipeRefreshProgressColor));
		swipeRefreshLayout.setOnRefreshListener(() -> onRefreshStarted());
		swipeRefreshLayout.setProgressViewOffset(true, MetricUtils.dpToPx(-10), MetricUtils.dpToPx(27));
		// The header avatar is passed in as the view that bounces while the list is pulled.
		swipeRefreshLayout.setBouncingView(mGameListHeaderView.getAvatar());
	}

	private void initActionBar() {

		getToolbar().setTitle(profile.getName());
		// The subtitle shows the current game when online, otherwise the last-seen date; the
		// empty-string case clears an older subtitle when this runs again after a refresh.
		if (profile.isOnline()) {
			getToolbar().setSubtitle(profile.getPlaying());
		} else if(profile.getLastSeen() != null) {
			getToolbar().setSubtitle(getString(R.string.global_last_connection_on) + DateUtils.format(profile.getLastSeen()));
		} else {
			getToolbar().setSubtitle("");
		}
		getToolbar().setBackgroundResource(R.drawable.toolbar_gradient);
	}

	private void loadBackgroundImage() {
		// Background image stored per profile name in the app's files directory, e.g. name "abc"
		// gives "<filesDir>/abc_background_image".
		File file = new File(getActivity().getFilesDir() + "/" + profile.getName() + "_background_image");
		// Drops Picasso's cached copy of this file, so an image rewritten under the same path is
		// decoded again.
		Picasso.get().invalidate(file);
		TypedValue typedValue = new TypedValue();
		// With resolveRefs false, data holds the attribute's raw resource reference, which is used
		// both as placeholder and as the image shown when no file exists.
		getActivity().getTheme().resolveAttribute(R.attr.listGlobalHeader, typedValue, false);
		if (file.exists()) {
			Picasso.get().load(file).placeholder(typedValue.data).into(backgroundImage);
		} else {
			Picasso.get().load(typedValue.data).placeholder(typedValue.data).into(backgroundImage);
		}
	}

	private void loadGameTrophies(Game game, View view) {

		Intent intent = new Intent(getActivity(), TrophyListActivity.class);
		intent.putExtra("CURRENT_GAME_ID", game.getId());
		intent.putExtra("IS_MAIN_PROFILE", true);
		// The game avatar in the tapped row becomes a shared element under the transition name
		// "GAME_AVATAR".
		ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), Pair.create(view.findViewById(R.id.gameItemImgAvatar), "GAME_AVATAR"));
		getActivity().startActivity(intent, activityOptionsCompat.toBundle());
	}

	protected final void initComponents() {
		
		mSettingsFab = (FloatingActionButton) contentView.findViewById(R.id.fab);
		mSettingsFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFilterPanel();
			}
		});
	}
	
	private void toggleDisplayPlatform(int id) {
		
		// Sets every platform button, so only the one matching id stays checked, then restyles all
		// four; "All" uses green_dark, the rest the theme accent.
		mPlatformAll.setChecked(id == R.id.platform_all_radio_button);
		mPlatformPs3.setChecked(id == R.id.platform_ps3_radio_button);
		mPlatformPs4.setChecked(id == R.id.platform_ps4_radio_button);
		mPlatformPsVita.setChecked(id == R.id.platform_psvita_radio_button);
		
		toggleRadioButton(mPlatformAll, ContextCompat.getColor(getActivity(), R.color.green_dark));
		toggleRadioButton(mPlatformPs3, ThemeUtils.getThemeAttrColor(getActivity(), R.attr.colorAccent));
		toggleRadioButton(mPlatformPs4, ThemeUtils.getThemeAttrColor(getActivity(), R.attr.colorAccent));
		toggleRadioButton(mPlatformPsVita, ThemeUtils.getThemeAttrColor(getActivity(), R.attr.colorAccent));
	}

	private void toggleDisplaySort(int id) {

		mSortAlpha.setChecked(id == R.id.game_sort_name_radio_button);
		mSortDate.setChecked(id == R.id.game_sort_played_radio_button);
		mSortProgress.setChecked(id == R.id.game_sort_progress_radio_button);
		mSortTrophy.setChecked(id == R.id.game_sort_trophies_radio_button);

		toggleRadioButton(mSortAlpha, ThemeUtils.getThemeAttrColor(getActivity(), R.attr.colorAccent));
		toggleRadioButton(mSortDate, ThemeUtils.getThemeAttrColor(getActivity(), R.attr.colorAccent));
		toggleRadioButton(mSortProgress, ThemeUtils.getThemeAttrColor(getActivity(), R.attr.colorAccent));
		toggleRadioButton(mSortTrophy, ThemeUtils.getThemeAttrColor(getActivity(), R.attr.colorAccent));
	}
	
	private void toggleRadioButton(RadioButton button, @ColorInt int colorAccent) {

		// Index 0 is the left compound drawable; buttons without one only get their text color and
		// weight changed.
		if (button.getCompoundDrawables()[0] != null) {

			// A white accent skips tinting, and only the icon alpha changes.
			if (colorAccent != Color.WHITE) {
				int iconColor = button.isChecked() ? colorAccent : ContextCompat.getColor(getActivity(), R.color.darker_gray);
				// The drawables of the three console buttons are mutated in openFilterPanel, so
				// this tint doesn't carry over to other users of the same drawable.
				button.getCompoundDrawables()[0].setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
			}
			// Checked icons are fully opaque (255), unchecked ones about half (120).
			button.getCompoundDrawables()[0].setAlpha(button.isChecked() ? 255 : 120);
		}
		button.setTextColor(ThemeUtils.getThemeAttrColor(getActivity(), button.isChecked() ? R.attr.colorAccent : R.attr.filterPanelTextColor));
		button.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.questrial), button.isChecked() ? Typeface.BOLD : Typeface.NORMAL);
	}
	
	private void openFilterPanel() {
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View filterView = inflater.inflate(R.layout.filter_game_list_panel, null);

		mPlatformAll = (RadioButton) filterView.findViewById(R.id.platform_all_radio_button);
		mPlatformPs3 = (RadioButton) filterView.findViewById(R.id.platform_ps3_radio_button);
		mPlatformPs4 = (RadioButton) filterView.findViewById(R.id.platform_ps4_radio_button);
		mPlatformPsVita = (RadioButton) filterView.findViewById(R.id.platform_psvita_radio_button);

		mPlatformAll.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.questrial));
		mPlatformPs3.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.questrial));
		mPlatformPs4.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.questrial));
		mPlatformPsVita.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.questrial));
		// Mutate before toggleRadioButton sets a color filter; the "All" button's drawable isn't
		// mutated here.
		mPlatformPs3.getCompoundDrawables()[0].mutate();
		mPlatformPs4.getCompoundDrawables()[0].mutate();
		mPlatformPsVita.getCompoundDrawables()[0].mutate();

		mSortAlpha = (RadioButton) filterView.findViewById(R.id.game_sort_name_radio_button);
		mSortDate = (RadioButton) filterView.findViewById(R.id.game_sort_played_radio_button);
		mSortTrophy = (RadioButton) filterView.findViewById(R.id.game_sort_trophies_radio_button);
		mSortProgress = (RadioButton) filterView.findViewById(R.id.game_sort_progress_radio_button);

		mSortAlpha.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.questrial));
		mSortDate.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.questrial));
		mSortTrophy.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.questrial));
		mSortProgress.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.questrial));


		// Checks the button for the adapter's current filter; an unknown value leaves all four
		// unchecked, and validating then falls back to "FILTER_PLATFORM_ALL".
		if ("FILTER_PLATFORM_ALL".equals(mAdapter.getCurrentPlatformFilter())) {
			mPlatformAll.setChecked(true);
			toggleDisplayPlatform(R.id.platform_all_radio_button);
		} 
		else if ("PS3".equals(mAdapter.getCurrentPlatformFilter())) {
			mPlatformPs3.setChecked(true);
			toggleDisplayPlatform(R.id.platform_ps3_radio_button);
		}
		else if ("PS4".equals(mAdapter.getCurrentPlatformFilter())) {
			mPlatformPs4.setChecked(true);
			toggleDisplayPlatform(R.id.platform_ps4_radio_button);
		} 
		else if ("PSVITA".equals(mAdapter.getCurrentPlatformFilter())) {
			mPlatformPsVita.setChecked(true);
			toggleDisplayPlatform(R.id.platform_psvita_radio_button);
		}

		// These listeners only change what the dialog shows; nothing reaches the adapter until the
		// positive button is pressed.
		mPlatformAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDisplayPlatform(R.id.platform_all_radio_button);
			}
		});
		mPlatformPs3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDisplayPlatform(R.id.platform_ps3_radio_button);
			}
		});
		mPlatformPs4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDisplayPlatform(R.id.platform_ps4_radio_button);
			}
		});
		mPlatformPsVita.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDisplayPlatform(R.id.platform_psvita_radio_button);
			}
		});

		// Sort codes are 0 date, 1 trophies, 2 name and 3 progress; the positive button must map
		// them the same way, and any other value leaves all four unchecked.
		switch (mAdapter.getCurrentSort()) {
		case 0: // Date
			mSortDate.setChecked(true);
			toggleDisplaySort(R.id.game_sort_played_radio_button);
			break;

		case 1: // Trophy
			mSortTrophy.setChecked(true);
			toggleDisplaySort(R.id.game_sort_trophies_radio_button);
			break;

		case 2: // Alpha
			mSortAlpha.setChecked(true);
			toggleDisplaySort(R.id.game_sort_name_radio_button);
			break;
			
		case 3: // Progress
			mSortProgress.setChecked(true);
			toggleDisplaySort(R.id.game_sort_progress_radio_button);
			break;
		}

		mSortAlpha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDisplaySort(R.id.game_sort_name_radio_button);
			}
		});

		mSortDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDisplaySort(R.id.game_sort_played_radio_button);
			}
		});

		mSortTrophy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDisplaySort(R.id.game_sort_trophies_radio_button);
			}
		});

		mSortProgress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDisplaySort(R.id.game_sort_progress_radio_button);
			}
		});

		// Cancelling, or the neutral button, discards the choices, because only the positive
		// handler reads the radio buttons.
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.setView(filterView)
				.setCancelable(true)
				.setPositiveButton(R.string.global_validate_dialog_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Used when no platform button is checked.
						String platformFilter = "FILTER_PLATFORM_ALL";

						if (mPlatformAll.isChecked()) {
							platformFilter = "FILTER_PLATFORM_ALL";
						} else if (mPlatformPs3.isChecked()) {
							platformFilter = "PS3";
						} else if (mPlatformPs4.isChecked()) {
							platformFilter = "PS4";
						} else if (mPlatformPsVita.isChecked()) {
							platformFilter = "PSVITA";
						}

						mAdapter.setCurrentPlatformFilter(platformFilter);
						// Saved so that the next onCreateView restores the same filter.
						PreferenceManager.putString(PreferenceKey.GAME_LIST_FILTER_PLATFORM, platformFilter);

						// Default when no sort button is checked, the same code as date.
						int sort = 0;
						if (mSortAlpha.isChecked()) {
							sort = 2;
						} else if (mSortDate.isChecked()) {
							sort = 0;
						} else if (mSortProgress.isChecked()) {
							sort = 3;
						} else if (mSortTrophy.isChecked()) {
							sort = 1;
						}

						mAdapter.setCurrentSort(sort);
						PreferenceManager.putInt(PreferenceKey.GAME_LIST_SORT, sort);
						mHasActiveFilter = mAdapter.hasActiveFilter();
						// Applies the new platform filter and sort to the list before the FAB tint
						// is updated.
						mAdapter.getFilter().filter(null);
						updateSettingsButton();
					}
				}).setNeutralButton(R.string.global_cancel_dialog_button, null)
				.create();

		// Must be set before show so the opening uses the dialog animation style.
		alertDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
		alertDialog.show();
	}

	private void updateSettingsButton() {

		if (mAdapter != null)
			mHasActiveFilter = mAdapter.hasActiveFilter();

		if (mHasActiveFilter) {
			mSettingsFab.setBackgroundTintList(ThemeUtils.getThemeAttrColorStateList(getActivity(), R.attr.floatingActionButtonColorActivated));
		} else {
			mSettingsFab.setBackgroundTintList(ThemeUtils.getThemeAttrColorStateList(getActivity(), R.attr.floatingActionButtonColor));
		}
	}
	
	private void onRefreshStarted() {

		// Marking the key first makes the later checks in onCreateView and onActivityCreated skip
		// starting a second fetch.
		YaPSNappApplication.getInstance().startRefreshing(mRefreshKey);
		updateRefreshState();
		displaySnackBarMessage(R.string.global_toast_refreshing);

		ServiceCallParamBean serviceCallParamBean = YaPSNappApplication.getInstance().getServiceCallParamBean(false);
		serviceCallParamBean.setProfile(profile);
		serviceCallParamBean.setPsnId(profile.getName());

		// When no more requests are allowed, the premium alert opens and the refresh state is
		// cleared at once, because no result broadcast will arrive.
		if (YaPSNappApplication.getInstance().hasMoreRequest()) {
			new GetGameListService(getActivity()).execute(serviceCallParamBean);
		} else {
			getYaPSNappActiviy().openPremiumAlert();
			YaPSNappApplication.getInstance().stopRefreshing(mRefreshKey);
			updateRefreshState();
		}
	}

	/**
	 * Forwards broadcasts to onReceive; registered in onResume for the game-list action and
	 * removed in onPause.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
				GameListFragment.this.onReceive(intent);
		}
	};
	
	public final void onReceive(Intent intent) {

		ServiceCallResult serviceCallResult = ServiceCallResult.fromIntent(intent);

		// The refresh ends on success and on failure alike, so the spinner always stops.
		YaPSNappApplication.getInstance().stopRefreshing(mRefreshKey);

		if(serviceCallResult.getResult()) {
			// On success the current profile is reloaded and its new game list goes to the
			// adapter, with the saved filter and sort applied again.
			YaPSNappApplication.getInstance().getPsnAccount().resetCurrentProfile();
			profile = YaPSNappApplication.getInstance().getPsnAccount().getCurrentProfile();
			profile.resetGameList();
			mAdapter.setItems(profile.getGameList());
			mAdapter.getFilter().filter(null);
			initActionBar();
		} else {
			// An expired session opens the login screen with request code 666; onActivityResult
			// stores the new tokens and starts the refresh again.
			if("ERROR_REAUTHENTICATE_USER".equals(serviceCallResult.getFaultCode())){
				Intent loginActivity = new Intent(getActivity(), PSNLoginActivity.class);
				startActivityForResult(loginActivity, 666);
			} else {
				// Other failures are shown as "faultCode:faultString".
				displaySnackBarMessage(serviceCallResult.getFaultCode() + ":" + serviceCallResult.getFaultString());
			}
		}
		// Also rebinds the header to the reloaded profile through updateProgressWheel.
		updateRefreshState();
	}

	private void updateRefreshState() {

		// Mirrors the application's flag for this key onto both the swipe spinner and the header,
		// so a refresh that ended while the fragment was paused shows as ended on return.
		if(YaPSNappApplication.getInstance().isRefreshing(mRefreshKey)) {
			swipeRefreshLayout.setRefreshing(true);
			mGameListHeaderView.setRefreshing(true);
		} else {
			swipeRefreshLayout.setRefreshing(false);
			mGameListHeaderView.setRefreshing(false);
			updateProgressWheel();
		}
	}

	private void updateProgressWheel() {

		// Rebinds the header to the current profile, so data loaded by a refresh shows up.
		mGameListHeaderView.setProfileData(profile);
		mGameListHeaderView.setRefreshing(false);
	}

	@Override
	public void onResume() {

		IntentFilter intentFilter = new IntentFilter("COM.DRANELIX.YAPSNAPP.FILTER_GET_GAME_LIST");
		// A result broadcast sent while paused is missed; updateRefreshState below then shows the
		// application's current state instead.
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);

		updateRefreshState();
		getToolbar().bringToFront();
		super.onResume();
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onPause();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		
		if(PreferenceManager.getBoolean(PreferenceKey.AUTO_SYNC,false)) {
			// Automatically refresh only after more than 3 minutes
			int nbMinutesSinceLastRefresh = (int) ( (new Date().getTime() / 60000) - (YaPSNappApplication.getInstance().getPsnAccount().getLastUpdate().getTime() / 60000) );
			DEBUG("Nb minutes since last refresh :" + nbMinutesSinceLastRefresh);

			if(nbMinutesSinceLastRefresh > 3) {
				// Skips the auto refresh when onCreateView already started one for an empty list.
				if(!YaPSNappApplication.getInstance().isRefreshing(mRefreshKey)) {
					onRefreshStarted();
				}
			}
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Matches the request code used in onReceive for re-authentication.
		if(requestCode == 666) {
			if (resultCode == Activity.RESULT_OK) {
				OAuthToken oAuthToken = (OAuthToken) intent.getSerializableExtra("oauth_token");
				YaPSNappApplication.getInstance().getPsnAccount().setAccessToken(oAuthToken.getAccessToken());
				YaPSNappApplication.getInstance().getPsnAccount().setRefreshToken(oAuthToken.getRefreshToken());
				YaPSNappApplication.getInstance().getPsnAccount().setTokenExpirationDate(oAuthToken.getExpirationDate());
				// The new tokens are copied into the account and saved through the DAO before the
				// refresh that failed is tried again.
				YaPSNappApplication.getInstance().getDaoSession().getPSNAccountDao().update(YaPSNappApplication.getInstance().getPsnAccount());
				onRefreshStarted();
			}
		}
	}
}
