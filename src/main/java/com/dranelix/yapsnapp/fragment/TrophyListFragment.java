/*
 * Shows one game's trophies. onCreateView loads the game by the id in its arguments, fills a list
 * header with counts, progress and images, and gives a filtering adapter a flat list of trophies
 * and DLC section rows; filter, sort and spoiler settings come from preferences and are saved back
 * to them. A refresh marks a per-game key in the application's refreshing state and runs
 * GetTrophyListService; the broadcast handled by onReceive then reloads the list, asks for a new
 * login or shows the fault text. onResume registers that receiver and the scroll behaviour, and
 * onPause unregisters the receiver.
 */
package com.dranelix.yapsnapp.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranelix.yapsnapp.Constants;
import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.activity.PSNLoginActivity;
import com.dranelix.yapsnapp.activity.TrophyDetailActivity;
import com.dranelix.yapsnapp.activity.TrophyListActivity;
import com.dranelix.yapsnapp.activity.YaPSNappActivity;
import com.dranelix.yapsnapp.bean.ServiceCallParamBean;
import com.dranelix.yapsnapp.bean.ServiceCallResult;
import com.dranelix.yapsnapp.constant.PreferenceKey;
import com.dranelix.yapsnapp.dao.gen.Game;
import com.dranelix.yapsnapp.dao.gen.Trophy;
import com.dranelix.yapsnapp.domain.OAuthToken;
import com.dranelix.yapsnapp.filter.TrophyListFilter;
import com.dranelix.yapsnapp.list.trophy.ITrophyListItem;
import com.dranelix.yapsnapp.list.trophy.TrophyListDLCSection;
import com.dranelix.yapsnapp.list.trophy.adapter.TrophyListAdapter;
import com.dranelix.yapsnapp.services.GetTrophyListService;
import com.dranelix.yapsnapp.ui.BounceSwipeRefreshLayout;
import com.dranelix.yapsnapp.ui.RoundedTransformation;
import com.dranelix.yapsnapp.ui.TextDrawable;
import com.dranelix.yapsnapp.utils.DateUtils;
import com.dranelix.yapsnapp.utils.GameType;
import com.dranelix.yapsnapp.utils.MetricUtils;
import com.dranelix.yapsnapp.utils.PreferenceManager;
import com.dranelix.yapsnapp.utils.ThemeUtils;
import com.dranelix.yapsnapp.utils.TrophyType;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.apache.commons.lang3.StringUtils;

/**
 * Trophy list fragment
 */
public class TrophyListFragment extends YaPSNappFragment {

    /**
     * Whether the section header with the profile name is currently faded in; it lets
     * displayNameOnTopOfList start a fade only when the state changes. This and the other static
     * fields are held by the class, so every instance of this fragment reads and overwrites the
     * same values.
     */
    private static Boolean mDisplayName = false;
    /**
     * Last known result of the adapter's hasActiveFilter; it keeps its previous value when
     * updateSettingsButton runs before an adapter exists.
     */
    private static Boolean mHasActiveFilter = false;
    private static ListView mTrophyListView;
    private static View mEmptyView;
    private static View mSectionHeaderView;
    private static Game game;
    /**
     * Adapter holding both trophies and DLC section rows, with its filter, sort and spoiler
     * settings restored from preferences in onCreateView.
     */
    private static TrophyListAdapter mAdapter;
    /**
     * Trophies of the current game, read again from the game after each successful refresh and
     * flattened by getListForAdapter.
     */
    private static List<Trophy> trophyList;
    private static KonfettiView konfettiView;
    private static ImageView konfettiTrophy;
    private ProgressWheel mProgressWheel;
    private BounceSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Key of this game in the application's refreshing state, built as "GAME" followed by the game
     * id, so a game with id 42 uses "GAME42"; updateRefreshState builds the same string on its
     * own, so both must stay in step.
     */
    private String mRefreshKey;
    private FloatingActionButton mSettingsFab;
    private static TextView progressText;
    /**
     * True unless the arguments carry IS_MAIN_PROFILE set to true; it also stays true when there
     * are no arguments at all. When true, the section header shows the profile's name and avatar.
     */
    private Boolean isFriendProfile;
    /**
     * Top of the header image's visible rectangle at the last scroll event, kept so the parallax
     * offset is only reapplied when that top has moved.
     */
    private int lastTopValue = 0;
    private ImageView backgroundImage;

    /**
     * Broadcast receiver handling the result of a trophy list refresh.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Only active between onResume and onPause, where it is registered and unregistered for
        // the trophy list action.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards to the fragment's own onReceive, which does all the handling.
            TrophyListFragment.this.onReceive(intent);
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The layout is inflated afterwards into contentView, so the view kept by the parent call
        // is replaced by this one.
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(R.layout.activity_trophy_list_detail, container, false);
        if (YaPSNappApplication.aboveApi21()) {
            // Holds back the activity's enter transition until the shared game image is about to
            // be drawn; the pre-draw listener further down releases it.
            postponeEnterTransition();
        }
        final Bundle arguments = getArguments();
        Long gameId = null;
        // Defaults to a friend profile so that, without arguments, the section header with the
        // profile name is still set up.
        isFriendProfile = true;
        if (arguments != null) {
            // Get game ID
            gameId = arguments.getLong("CURRENT_GAME_ID");
            isFriendProfile = !(arguments.getBoolean("IS_MAIN_PROFILE"));
        }
        // With no arguments the id stays null when it is passed to the game loader.
        game = YaPSNappApplication.getInstance().getDaoSession().getGameDao().load(gameId);
        // The list is reset before it is read, as onReceive also does after a refresh, so both
        // paths read the trophies the same way.
        game.resetTrophyList();
        trophyList = game.getTrophyList();
        mRefreshKey = "GAME" + game.getId();
        initActionBar();
        initComponents();
        // Plays the confetti burst at once if the game's platinum trophy is flagged as new.
        checkDisplayKonfettis(trophyList);
        // Trophy list header
        // Instantiate the header view of the trophy list inside
        View trophyListHeaderView = getActivity().getLayoutInflater().inflate(
                R.layout.list_header_trophy_layout, null, false);
        // Picks the tint of the header's trophy type image. An earned platinum wins with blue.
        // Otherwise a 100 percent game takes the best grade it has: gold if it has any gold, then
        // silver, then bronze. Anything else keeps the white tint. For example, no platinum,
        // progress 100, 0 gold and 3 silver gives silver.
        int trophyTypeColor = R.color.white_alpha;
        if (game.getTrophyPlatinum() == 1) {
            trophyTypeColor = R.color.progress_bar_blue;
        } else {
            if (game.getProgress() == 100) {
                if (game.getTrophyGold() > 0) {
                    trophyTypeColor = R.color.progress_bar_gold;
                } else if (game.getTrophySilver() > 0) {
                    trophyTypeColor = R.color.progress_bar_silver;
                } else if (game.getTrophyBronze() > 0) {
                    trophyTypeColor = R.color.progress_bar_bronze;
                }
            }
        }
        final ImageView imgViewType = (ImageView) trophyListHeaderView.findViewById(R.id.trophyHeaderImgViewType);
        imgViewType.setColorFilter(ContextCompat.getColor(getActivity(), trophyTypeColor));
        final TextView trophyTxtPlatform = ((TextView) trophyListHeaderView.findViewById(R.id.trophyGameTxtPlatform));
        // Game sources are stored comma separated, so "A,B" is shown as "A B".
        trophyTxtPlatform.setText(game.getSource().replaceAll(",", " "));
        backgroundImage = (ImageView) trophyListHeaderView.findViewById(R.id.listHeaderImage);
        if (StringUtils.isNotEmpty(game.getGameHeaderUrl())) {
            Picasso.get()
                    .load(game.getGameHeaderUrl())
                    .into(backgroundImage);
        }
        // The header becomes list position 0, which the click listener below skips and the scroll
        // code treats as the top of the list.
        mTrophyListView.addHeaderView(trophyListHeaderView);
        // Fill the game info inside the headerView
        final Picasso picasso = Picasso.get();
        picasso.load(game.getImage())
                .transform(new RoundedTransformation(Constants.IMAGE_ROUNDING_DEFAULT, 0))
                .placeholder(R.drawable.game_placeholder).into(
                (ImageView) trophyListHeaderView.findViewById(R.id.trophyImgViewGame));
        // Number of bronze trophy
        ((TextView) trophyListHeaderView.findViewById(R.id.txtNbBronzeTrophy))
                .setText(String.valueOf(game.getTrophyBronze()));
        // Number of silver trophy
        ((TextView) trophyListHeaderView.findViewById(R.id.txtNbSilverTrophy))
                .setText(String.valueOf(game.getTrophySilver()));
        // Number of gold trophy
        ((TextView) trophyListHeaderView.findViewById(R.id.txtNbGoldTrophy))
                .setText(String.valueOf(game.getTrophyGold()));
        // Number of platinum trophy
        ((TextView) trophyListHeaderView.findViewById(R.id.txtNbPlatinumTrophy))
                .setText(String.valueOf(game.getTrophyPlatinum()));
        // Number of total trophy
        ((TextView) trophyListHeaderView.findViewById(R.id.txtNbTotalTrophy))
                .setText(String.valueOf(game.getTrophyEarned()));

        // Current progression
        progressText = (TextView) trophyListHeaderView.findViewById(R.id.profileTxtViewProgress);
        // The number is shown bare; the "%" is drawn after it as a compound drawable, spaced by
        // the padding that follows.
        progressText.setText(String.valueOf(game.getProgress()));
        progressText.setCompoundDrawables(null, null,
                new TextDrawable("%", ContextCompat.getColor(getActivity(), R.color.white_alpha)), null);
        progressText.setCompoundDrawablePadding(20);
        // Total number of trophy
        ((TextView) trophyListHeaderView.findViewById(R.id.trophyTxtNbTrophies))
                .setText(String.valueOf(game.getTrophyTotal()));

        //  Set progress wheel bar color
        mProgressWheel = ((ProgressWheel) trophyListHeaderView.findViewById(R.id.progressWheel));
        // The wheel's progress and spinning state are set later by updateRefreshState, so only its
        // colour is set here.
        mProgressWheel.setBarColor(GameType
                .getProgressBarColorFromGame(game, getActivity()));


        mTrophyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                // Position 0 is the header view added above, so taps on it are ignored.
                if (position != 0) {
                    // Only real trophies open the detail screen; DLC section rows in the same
                    // adapter fall through without action.
                    if (parent.getAdapter().getItem(position) instanceof Trophy) {
                        final Trophy currentTrophy =
                                (Trophy) parent.getAdapter().getItem(position);
                        loadTrophyTips(currentTrophy, view);
                    }
                }
            }
        });

        // Trophy list section header for friend profile
        if (isFriendProfile) {
            TextView trophySectionUsername = ((TextView) mSectionHeaderView
                    .findViewById(R.id.trophySectionUsernameTxtView));
            // These views come from initComponents, which must have run before this block.
            trophySectionUsername.setText(game.getProfile().getName());
            ImageView avatar = (ImageView) mSectionHeaderView
                    .findViewById(R.id.trophyHeaderSectionAvatarImgView);
            Picasso.get()
                    .load(game.getProfile().getAvatar())
                    .resize(Constants.IMAGE_RESIZE_AVATAR_SECTION_HEADER, Constants.IMAGE_RESIZE_AVATAR_SECTION_HEADER)
                    .into(avatar);
        }

        // Adapter creation
        mAdapter = new TrophyListAdapter(getActivity(), getListForAdapter());

        // Filter and sort restore
        mAdapter.setCurrentFilter(PreferenceManager.getString(PreferenceKey.TROPHY_LIST_FILTER_EARNED, "FILTER_TROPHY_ALL"));
        mAdapter.setCurrentSort(PreferenceManager.getInt(PreferenceKey.TROPHY_LIST_SORT, 1));
        mAdapter.setDisplaySpoilers(PreferenceManager.getBoolean(PreferenceKey.DISPLAY_SPOILERS, true));
        mAdapter.getFilter().filter(null);
        updateSettingsButton();
        mTrophyListView.setAdapter(mAdapter);

        // Refresh colour, listener and indicator offset are set up here; whether pulling is
        // allowed is switched later by the scroll listener.
        swipeRefreshLayout = (BounceSwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ThemeUtils.getThemeAttrColor(getActivity(), R.attr.swipeRefreshProgressColor));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshStarted();
            }
        });
        // The refresh indicator moves between 38 dp and 76 dp, converted to pixels for the screen.
        swipeRefreshLayout.setProgressViewOffset(true, MetricUtils.dpToPx(38), MetricUtils.dpToPx(76));
        swipeRefreshLayout.setBouncingView(progressText);
        updatePremiumUi(YaPSNappApplication.getInstance().isPaidVersion());
        if (YaPSNappApplication.aboveApi21()) {

            // Sets enter element transitions

            final View sharedView = trophyListHeaderView.findViewById(R.id.trophyImgViewGame);
            // The listener removes itself before doing anything, so the postponed transition is
            // started only once, on the first draw pass of the shared image.
            sharedView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    sharedView.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getActivity().startPostponedEnterTransition();
                    }
                    return true;
                }
            });
            startPostponedEnterTransition();

        }
        // onActivityCreated depends on swipeRefreshLayout and mProgressWheel having been set in
        // this method.
        return contentView;
    }

    /**
     * Runs on creation and after every successful refresh, so the burst can play again when a
     * refresh brings a new platinum.
     */
    private void checkDisplayKonfettis(final List<Trophy> trophyList) {
        if (checkNewPlat(trophyList)) {
            burstKonfettis();
        }
    }

    /**
     * Returns the new flag of the first platinum trophy found in the list and ignores any later
     * one. When the list has no platinum, the result is false.
     */
    private boolean checkNewPlat(final List<Trophy> trophyList) {
        for (final Trophy trophy : trophyList) {
            if (TrophyType.TROPHY_PLATINUM.equals(trophy.getTrophyType())) {
                return trophy.getIsNew();
            }
        }
        return false;
    }

    /**
     * Makes the confetti layer and the trophy image visible, pulses the image, streams particles,
     * then fades both out after 8 seconds.
     */
    public void burstKonfettis() {

        konfettiView.setVisibility(View.VISIBLE);
        konfettiTrophy.setVisibility(View.VISIBLE);

        final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(konfettiTrophy, "scaleX",
                1.0F, 1.2F);
        final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(konfettiTrophy, "scaleY",
                1.0F, 1.2F);
        final AnimatorSet animatorSet = new AnimatorSet();
        // Each scale animator runs 1000 ms and repeats 8 times in reverse, so the trophy grows to
        // 1.2 and shrinks back over nine passes, about 9 seconds in all.
        animatorSet.setDuration(1000);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        scaleXAnimator.setRepeatCount(8);
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleYAnimator.setRepeatCount(8);
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        animatorSet.start();


        // Emits particles in all directions from the horizontal middle, 120 dp from the top, in
        // the four trophy colours. It streams 300 per second for 10 seconds, and each particle
        // lives 2 seconds with fade out.
        konfettiView.build()
                .addColors(ContextCompat.getColor(getYaPSNappActivity(), R.color.trophy_bronze),
                        ContextCompat.getColor(getYaPSNappActivity(), R.color.trophy_silver),
                        ContextCompat.getColor(getYaPSNappActivity(), R.color.trophy_gold),
                        ContextCompat.getColor(getYaPSNappActivity(), R.color.trophy_platinum))
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5f), new Size(16, 8f))
                .setPosition(MetricUtils.getScreenWidthPortion(YaPSNappApplication.getInstance(), 2),
                        MetricUtils.dpToPx(120))
                .streamFor(300, 10000L);

        // After 8 seconds both views fade to alpha 0 over one second and only then are set to
        // GONE, so they stay on screen until the fade completes while the stream is still running.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                konfettiView.animate()
                        .alpha(0f)
                        .setDuration(1000L)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(final Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                konfettiView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(final Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(final Animator animation) {
                            }
                        });
                konfettiTrophy.animate()
                        .alpha(0f)
                        .setDuration(1000L)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(final Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                konfettiTrophy.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(final Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(final Animator animation) {
                            }
                        });

            }
        }, 8000);

    }

    /**
     * Initialize the action bar title and subtitle
     */
    protected final void initActionBar() {

        // title
        getToolbar().setTitle(game.getTitle());
        // The subtitle is cleared when the game has no last update date, so a value from an
        // earlier game does not remain.
        if (game.getLastUpdate() != null) {
            getToolbar().setSubtitle(getString(R.string.time_played_on) + DateUtils.format(game.getLastUpdate()));
        } else {
            getToolbar().setSubtitle("");
        }


    }

    public YaPSNappActivity getYaPSNappActivity() {
        // Assumes the host activity is a YaPSNappActivity; the cast fails with any other host.
        return (YaPSNappActivity) getActivity();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Shows any refresh for this game already running, for example one started before the
        // fragment was recreated.
        updateRefreshState();
        // Starts a refresh by itself only when the game has no trophies yet, more requests are
        // allowed, and no refresh for this game's key is already running, so reopening the screen
        // does not start a second one.
        if ((game.getTrophyList() == null || game.getTrophyList().isEmpty())
                && YaPSNappApplication.getInstance().hasMoreRequest()
                && !YaPSNappApplication.getInstance().isRefreshing(mRefreshKey)) {
            onRefreshStarted();
        }

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Initialize the activity components
     */
    protected final void initComponents() {
        // Every view looked up here is static and is replaced by whichever instance last created
        // its view.
        mTrophyListView = (ListView) contentView.findViewById(R.id.listViewTrophy);
        mSectionHeaderView = contentView.findViewById(R.id.trophyHeaderSectionView);
        mEmptyView = contentView.findViewById(R.id.empty_list_layout);
        mSettingsFab = (FloatingActionButton) contentView.findViewById(R.id.fab);
        mSettingsFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openFilterPanel();
            }
        });
        konfettiView = (KonfettiView) contentView.findViewById(R.id.viewKonfetti);
        konfettiTrophy = (ImageView) contentView.findViewById(R.id.viewKonfettiTrophy);

    }

    /**
     * Open a panel to specify filter on trophy list
     */
    private void openFilterPanel() {
        // The dialog's filter widget is seeded with the adapter's current filter and sort. Nothing
        // changes unless the user confirms, and cancel simply closes the dialog.
        final View settingsLayout = getActivity().getLayoutInflater()
                .inflate(R.layout.filter_trophy_list_panel, null);
        final TrophyListFilter trophyListFilter = new TrophyListFilter(getActivity(), settingsLayout);
        trophyListFilter.setCurrentFilter(mAdapter.getCurrentFilter());
        trophyListFilter.setCurrentSort(mAdapter.getCurrentSort());
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(settingsLayout)
                .setCancelable(true)
                .setPositiveButton(R.string.global_validate_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        // On confirm the filter, sort and spoiler choice go both to the adapter
                        // and to the same preference keys onCreateView reads, so they survive to
                        // the next opening. The filter is then applied again and the button tint
                        // updated.
                        mAdapter.setCurrentFilter(trophyListFilter.getCurrentFilter());
                        // Trophy filter save in preferences
                        PreferenceManager.putString(PreferenceKey.TROPHY_LIST_FILTER_EARNED, trophyListFilter.getCurrentFilter());
                        mAdapter.setCurrentSort(trophyListFilter.getCurrentSort());
                        PreferenceManager.putInt(PreferenceKey.TROPHY_LIST_SORT, trophyListFilter.getCurrentSort());
                        PreferenceManager.putBoolean(PreferenceKey.DISPLAY_SPOILERS, trophyListFilter.getDisplaySpoilers());
                        mAdapter.setDisplaySpoilers(trophyListFilter.getDisplaySpoilers());
                        mAdapter.getFilter().filter(null);
                        updateSettingsButton();
                    }
                })
                .setNeutralButton(R.string.global_cancel_dialog_button, null)
                .create();
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.show();
    }

    /**
     * Update trophy settings button
     */
    private void updateSettingsButton() {
        // When no adapter exists yet the previous flag value decides the tint.
        if (mAdapter != null) {
            mHasActiveFilter = mAdapter.hasActiveFilter();
        }
        if (mHasActiveFilter) {
            mSettingsFab.setBackgroundTintList(ThemeUtils
                    .getThemeAttrColorStateList(getActivity(), R.attr.floatingActionButtonColorActivated));
        } else {
            mSettingsFab.setBackgroundTintList(ThemeUtils
                    .getThemeAttrColorStateList(getActivity(), R.attr.floatingActionButtonColor));
        }
    }

    /**
     * Display player's name on top of the trophy list.
     *
     * @param display Set to true to display. Set to false to hide.
     */
    private void displayNameOnTopOfList(final boolean display) {
        // Fades only when the requested state differs from the stored one, so repeated scroll
        // events with the same answer start no new animation.
        if (display && !mDisplayName) {
            mDisplayName = true;
            ObjectAnimator.ofFloat(mSectionHeaderView, "alpha", 1)
                    .setDuration(Constants.ANIM_FADE_TIME)
                    .start();
        } else if (!display && mDisplayName) {
            mDisplayName = false;
            ObjectAnimator.ofFloat(mSectionHeaderView, "alpha", 0)
                    .setDuration(Constants.ANIM_FADE_TIME)
                    .start();
        }
    }

    /**
     * Get a list of {@link ITrophyListItem}: the trophies, with a {@link TrophyListDLCSection} before each DLC group.
     */
    private List<ITrophyListItem> getListForAdapter() {
        // Inserts a section row each time the DLC name changes between DLC trophies. For example A
        // (no DLC), B and C (DLC "X"), D (DLC "Y") gives A, X, B, C, Y, D. A name that comes back
        // after a different one gets a second section row.
        final List<ITrophyListItem> trophyListForAdapter = new ArrayList<ITrophyListItem>();
        String currentDLC = "";
        for (final Trophy trophy : trophyList) {
            if (trophy.getIsDLC() && !currentDLC.equals(trophy.getDlcName())) {
                currentDLC = trophy.getDlcName();
                trophyListForAdapter.add(new TrophyListDLCSection(currentDLC));
            }
            trophyListForAdapter.add(trophy);
        }
        // Also sets the empty view's visibility from the full list, so a list that only the filter
        // makes empty still hides it.
        if (trophyListForAdapter.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.INVISIBLE);
        }
        return trophyListForAdapter;
    }

    /**
     * Open the activity who displays the tips of the trophy
     *
     * @param currentTrophy Trophy to display tips
     */
    private void loadTrophyTips(final Trophy currentTrophy, final View clickedView) {
        final Intent trophyTipsActivity = new Intent(getActivity(), TrophyDetailActivity.class);
        // The detail screen receives the trophy id and the game title.
        trophyTipsActivity.putExtra("CURRENT_TROPHY_ID", currentTrophy.getId());
        trophyTipsActivity.putExtra("CURRENT_GAME_NAME", currentTrophy.getGame().getTitle());
        if (YaPSNappApplication.aboveApi21()) {
            // On API 21 and above the tapped row's avatar and type image are shared with the
            // detail screen under the names "TROPHY_AVATAR" and "TROPHY_SMALL", which that screen
            // must use too.
            startActivity(trophyTipsActivity,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                            Pair.create(clickedView.findViewById(R.id.trophyItemImgAvatar), "TROPHY_AVATAR"),
                            Pair.create(clickedView.findViewById(R.id.trophyImgViewType), "TROPHY_SMALL")).toBundle());
        } else {
            startActivity(trophyTipsActivity);
        }
        // Applied after both kinds of start, so the slide-in animation is requested in both cases.
        getActivity().overridePendingTransition(R.anim.transition_from_right_in, R.anim.transition_from_right_out);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // onBackPressed here returns false without doing anything, so the home item is left to the
        // parent's handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * After the swipe to refresh.
     */
    public final void onRefreshStarted() {
        // Marks the key before any work so updateRefreshState shows the spinner and
        // onActivityCreated will not start a second refresh.
        YaPSNappApplication.getInstance().startRefreshing(mRefreshKey);
        updateRefreshState();
        displaySnackBarMessage(R.string.global_toast_refreshing);
        // The request carries the game, its profile and the profile's name as the PSN id.
        final ServiceCallParamBean serviceCallParamBean = YaPSNappApplication.getInstance()
                .getServiceCallParamBean(false);
        serviceCallParamBean.setGame(game);
        serviceCallParamBean.setProfile(game.getProfile());
        serviceCallParamBean.setPsnId(game.getProfile().getName());
        // When no more requests are allowed, the premium alert is shown and the key is cleared at
        // once, since no service runs and no broadcast will clear it.
        if (YaPSNappApplication.getInstance().hasMoreRequest()) {
            new GetTrophyListService(getActivity()).execute(serviceCallParamBean);
        } else {
            getYaPSNappActivity().openPremiumAlert();
            YaPSNappApplication.getInstance().stopRefreshing(mRefreshKey);
            updateRefreshState();
        }
    }

    /**
     * Receives the broadcast result of GetTrophyListService. The refreshing state is cleared
     * first, whatever the outcome.
     */
    public final void onReceive(final Intent intent) {
        final ServiceCallResult serviceCallResult =
                ServiceCallResult.fromIntent(intent);
        YaPSNappApplication.getInstance().stopRefreshing(mRefreshKey);
        updateRefreshState();
        // On success the trophies are read again, the confetti check runs on the new list, and the
        // adapter gets a fresh flat list with the current filter applied again.
        if (serviceCallResult.getResult()) {
            game.resetTrophyList();
            trophyList = game.getTrophyList();
            checkDisplayKonfettis(trophyList);
            //  Update trophy list view
            mAdapter.setItems(getListForAdapter());
            mAdapter.getFilter().filter(null);
        } else if ("ERROR_REAUTHENTICATE_USER"
                .equals(serviceCallResult.getFaultCode())) {
            // Request code 666 is matched in onActivityResult, which saves the new tokens and
            // retries the refresh.
            startActivityForResult(new Intent(getActivity(), PSNLoginActivity.class), 666);
        } else {
            displaySnackBarMessage(serviceCallResult.getFaultString());
        }
    }

    /**
     * Update refresh state.
     */
    private void updateRefreshState() {
        // Builds the same "GAME" plus id key as mRefreshKey. While refreshing, the swipe indicator
        // is shown and the wheel spins; otherwise the wheel shows the game's progress.
        if (YaPSNappApplication.getInstance().isRefreshing("GAME" + game.getId())) {
            swipeRefreshLayout.setRefreshing(true);
            mProgressWheel.spin();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            updateProgressWheel();
        }
    }

    private void updateProgressWheel() {
        // Converts a percentage to the wheel's 0 to 1 range, so progress 75 becomes 0.75.
        float progress = (float) game.getProgress() / 100.0f;
        mProgressWheel.stopSpinning();
        mProgressWheel.setProgress(progress);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a successful return from the login screen started by onReceive is handled; a
        // cancelled login leaves the refresh stopped.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            // Get refresh token & access token
            final OAuthToken authData = (OAuthToken) data.getSerializableExtra("oauth_token");
            YaPSNappApplication.getInstance().getPsnAccount().setAccessToken(authData.getAccessToken());
            YaPSNappApplication.getInstance().getPsnAccount().setRefreshToken(authData.getRefreshToken());
            YaPSNappApplication.getInstance().getPsnAccount().setTokenExpirationDate(authData.getExpirationDate());
            // The new access token, refresh token and expiry are stored on the account and
            // persisted before the refresh is started again, so the request uses them.
            YaPSNappApplication.getInstance().getDaoSession().getPSNAccountDao().update(YaPSNappApplication.getInstance().getPsnAccount());
            onRefreshStarted();
        }
    }

    /**
     * Set up the scroll behaviour and register the refresh receiver.
     */
    @Override
    public void onResume() {
        // The listener is set again on each resume, replacing the previous one.
        mTrophyListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(final AbsListView listView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                final Rect rect = new Rect();
                // Parallax: the header image moves down by half of its hidden top, so when its top
                // 200 px are scrolled off it is placed at Y 100.
                backgroundImage.getLocalVisibleRect(rect);
                if (lastTopValue != rect.top) {
                    lastTopValue = rect.top;
                    backgroundImage.setY((float) (rect.top / 2.0));
                }
                if (isFriendProfile) {

                    // The name header fades in once the first visible row is no longer the list
                    // header.
                    displayNameOnTopOfList(mTrophyListView.getFirstVisiblePosition() != 0);
                }

                final View firstChild = mTrophyListView.getChildAt(0);
                if (firstChild != null) {
                    // Approximates the scroll distance from the first child's top and the number
                    // of rows above it, assuming rows as tall as the first child. At row 0 with
                    // top -20 the value is 20 and the toolbar alpha is (40 - 20) / 40 = 0.5.
                    final float alphaValue = -firstChild.getTop() + (firstChild.getHeight() * firstVisibleItem);
                    getToolbar().setAlpha((40 - Float.valueOf(alphaValue)) / 40);
                    // Below 0.1, that is once more than 36 px are scrolled, the action bar and
                    // both buttons are hidden; they come back when scrolling up again.
                    if (getToolbar().getAlpha() < 0.1f) {
                        ((YaPSNappActivity) getActivity()).getSupportActionBar().hide();
                        ((TrophyListActivity) getActivity()).hideFab();
                        mSettingsFab.hide();
                    } else {
                        ((YaPSNappActivity) getActivity()).getSupportActionBar().show();
                        ((TrophyListActivity) getActivity()).showFab();
                        mSettingsFab.show();
                    }
                }

                // Swipe to refresh is enable only if the list is
                // fully scrolled up.
                int topChildTop = 0;
                // Swipe to refresh is allowed only with the first row in view and its top not
                // scrolled above the list.
                if ((mTrophyListView != null) && (mTrophyListView.getChildCount() != 0)) {
                    topChildTop = mTrophyListView.getChildAt(0).getTop();
                }
                swipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topChildTop >= 0);
            }

            @Override
            public void onScrollStateChanged(final AbsListView listView, final int scrollState) {
            }
        });
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app.
        final IntentFilter filter = new IntentFilter("COM.DRANELIX.YAPSNAPP.FILTER_GET_TROPHY_LIST");
        ContextCompat.registerReceiver(getActivity(), mBroadcastReceiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        // Current state of request
        updateRefreshState();

        super.onResume();
    }

    @Override
    public void onPause() {
        // Must stay paired with the registration in onResume, since unregistering a receiver that
        // is not registered throws.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false means this fragment does not consume the back press.
        return false;
    }
}
