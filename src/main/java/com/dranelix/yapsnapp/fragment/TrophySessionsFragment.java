/*
 * Shows statistics for one game: it loads the game by the id in the fragment arguments, takes its
 * trophies and the profile's sessions for that game, and fills stat texts and three bar charts
 * from a single SessionStatsUtils built on both lists. onCreateView does all loading and binding
 * in one pass. setStatsData decides which sections to hide when there are no sessions or no earned
 * trophy, and the chart helpers turn grouped counts into bars whose axis labels are looked up by
 * bar position. onResume attaches a scroll listener that drives a parallax header and a toolbar
 * fade, and onPause detaches it, so the listener is registered only while the fragment is resumed.
 */
package com.dranelix.yapsnapp.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.activity.SessionListActivity;
import com.dranelix.yapsnapp.activity.TrophyListActivity;
import com.dranelix.yapsnapp.activity.YaPSNappActivity;
import com.dranelix.yapsnapp.dao.gen.Game;
import com.dranelix.yapsnapp.dao.gen.GameSession;
import com.dranelix.yapsnapp.dao.gen.Trophy;
import com.dranelix.yapsnapp.ui.view.StatisticIconTextView;
import com.dranelix.yapsnapp.utils.DateUtils;
import com.dranelix.yapsnapp.utils.SessionStatsUtils;
import com.dranelix.yapsnapp.utils.ThemeUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TrophySessionsFragment extends YaPSNappFragment {

    /**
     * Set in onCreateView and read by every later method, so none of them may run before
     * onCreateView.
     */
    private Game game;

    /**
     * Root of the inflated layout; every view lookup in this class, including those in onResume
     * and onPause, goes through it.
     */
    private View contentView;

    private List<Trophy> trophyList;
    private List<GameSession> sessionList;
    private ImageView mBackgroundImage;
    /**
     * Top of the header image's last visible rect, kept so the parallax step calls setY only when
     * that top has moved.
     */
    private int lastTopValue = 0;
    /**
     * Held so onPause can remove the same instance onResume added; null whenever no listener is
     * registered.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    /**
     * Only delegates to the base class; all setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = layoutInflater.inflate(R.layout.fragment_trophy_sessions, container, false);

        Bundle bundle = getArguments();
        // Bundle.getLong returns 0 when the key is absent, so gameId stays null only when there
        // are no arguments at all.
        Long gameId = null;
        if (bundle != null) {
            gameId = bundle.getLong("CURRENT_GAME_ID");
        }
        // The lines below dereference the result directly, so a game must exist for the given id.
        game = YaPSNappApplication.getInstance().getDaoSession().getGameDao().load(gameId);
        game.resetTrophyList();
        trophyList = game.getTrophyList();
        // Sessions come from the game's profile, filtered by the game's PSN id rather than its
        // database id.
        sessionList = game.getProfile().getSessionListByGame(game.getGamePSNId());

        mBackgroundImage = contentView.findViewById(R.id.backgroundimage);
        // With a null or empty URL no load is started and the image view keeps whatever the layout
        // gives it.
        if (StringUtils.isNotEmpty(game.getGameHeaderUrl())) {
            Picasso.get().load(game.getGameHeaderUrl()).into(mBackgroundImage);
        }
        if (StringUtils.isNoneEmpty(game.getImage())) {
            ImageView gameImage = contentView.findViewById(R.id.gameImage);
            Picasso.get().load(game.getImage()).into(gameImage);
        }

        // Needs game, trophyList and sessionList, so it must stay after the three assignments
        // above.
        setStatsData();

        contentView.findViewById(R.id.stats_session_see_all_btn).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SessionListActivity.class);
            // Passes the database id under the same key this fragment reads, so the session list
            // can load the same game.
            intent.putExtra("CURRENT_GAME_ID", game.getId());
            TrophySessionsFragment.this.startActivity(intent);
        });

        return contentView;
    }

    /**
     * Sessions and trophies are handled separately: with no sessions the five session views are
     * hidden, and the trophy views are hidden unless there is at least one trophy and a first
     * earned trophy. The empty-data text is shown only when both groups end up hidden.
     */
    private void setStatsData() {
        final SessionStatsUtils sessionStatsUtils = new SessionStatsUtils(sessionList, trophyList);

        TextView tvNbSessions = contentView.findViewById(R.id.stats_nb_sessions);
        // Appending "" turns the count into text; setText with a bare int would treat it as a
        // string resource id.
        tvNbSessions.setText(sessionList.size() + "");

        TextView tvPlatform = contentView.findViewById(R.id.stats_platform);
        tvPlatform.setText(game.getSource());

        if (sessionList.isEmpty()) {
            contentView.findViewById(R.id.stats_title_sessions).setVisibility(View.GONE);
            contentView.findViewById(R.id.stats_session_see_all_btn).setVisibility(View.GONE);
            contentView.findViewById(R.id.stats_sessions_content).setVisibility(View.GONE);
            contentView.findViewById(R.id.stats_title_sessions_breakdown).setVisibility(View.GONE);
            contentView.findViewById(R.id.stats_title_sessions_breakdown_content).setVisibility(View.GONE);
        } else {
            StatisticIconTextView tvAVGTrophySessions = getStatIconTextView(R.id.stats_trophy_per_session);
            // Formatted with the pattern %.2f, which turns an average of 1.5 into 1.50.
            tvAVGTrophySessions.setValue(SessionStatsUtils.Companion.getValueOrNothing(sessionStatsUtils.getAverageTrophyPerSession(), "%.2f"));

            StatisticIconTextView tvAVGTrophyHours = getStatIconTextView(R.id.stats_trophy_per_hour);
            tvAVGTrophyHours.setValue(SessionStatsUtils.Companion.getValueOrNothing(sessionStatsUtils.getAverageTrophyPerHour(), "%.2f"));

            final StatisticIconTextView tvLastSession = getStatIconTextView(R.id.stats_last_session);
            tvLastSession.setValue(SessionStatsUtils.Companion.getFormattedValue(sessionStatsUtils.getLastSession()));
            final StatisticIconTextView tvLongestSession = getStatIconTextView(R.id.stats_longest_session);
            tvLongestSession.setValue(SessionStatsUtils.Companion.getFormattedValue(sessionStatsUtils.getLongestSession()));
            final StatisticIconTextView tvTotalTimeSpent = getStatIconTextView(R.id.stats_trophy_total_time);
            tvTotalTimeSpent.setValue(SessionStatsUtils.Companion.getFormattedValue(sessionStatsUtils.getTotalTimeSpent()));
            final StatisticIconTextView tvAVGsession = getStatIconTextView(R.id.stats_trophy_avg_time);
            tvAVGsession.setValue(SessionStatsUtils.Companion.getFormattedValue(sessionStatsUtils.getAverageSession()));

            // The weekly chart is built only in this branch, so it never receives an empty session
            // list.
            setSessionsPerWeekData(sessionStatsUtils);
        }

        // Both conditions are checked because a non-empty trophy list may still have no first
        // trophy.
        if (!trophyList.isEmpty() && sessionStatsUtils.getFirstTrophy() != null) {
            setTrophyPerHourOfDayData(sessionStatsUtils);
            setTrophyPerWeekDayData(sessionStatsUtils);

            final StatisticIconTextView tvFirstTrophy = getStatIconTextView(R.id.stats_first_trophy);
            tvFirstTrophy.setValue(sessionStatsUtils.getFirstTrophy() == null ? "•" : DateUtils.formatDateOnlySmall(sessionStatsUtils.getFirstTrophy().getDateEarned()));
            final StatisticIconTextView tvObtentionSpeed = getStatIconTextView(R.id.stats_obtention_speed);
            // The day count is appended to "" to pass it as text, as with the session count.
            tvObtentionSpeed.setValue(sessionStatsUtils.getNbOfDaysForTrophies() + "");
            final StatisticIconTextView tvLastTrophy = getStatIconTextView(R.id.stats_last_trophy);
            tvLastTrophy.setValue(sessionStatsUtils.getLastTrophy() == null ? "•" : DateUtils.formatDateOnlySmall(sessionStatsUtils.getLastTrophy().getDateEarned()));
        } else {
            contentView.findViewById(R.id.stats_title_division).setVisibility(View.GONE);
            contentView.findViewById(R.id.stats_trophies_hour_content).setVisibility(View.GONE);
            contentView.findViewById(R.id.stats_trophies_day_content).setVisibility(View.GONE);
            contentView.findViewById(R.id.stats_title_speed).setVisibility(View.GONE);
            contentView.findViewById(R.id.stats_speed_content).setVisibility(View.GONE);
            if (sessionList.isEmpty()) {
                contentView.findViewById(R.id.stats_empty_data_text).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Draws seven bars. Bar i counts the entries grouped under the i-th value of getListOfWeekDay
     * and takes its label from index i of the week_days array, so that array must list days in the
     * same order. A missing map or day gives a zero bar.
     */
    private void setTrophyPerWeekDayData(SessionStatsUtils sessionStatsUtils) {
        BarChart tdBarChart = contentView.findViewById(R.id.trophy_per_week_day_barchart);

        final ArrayList<String> labels = new ArrayList<>();
        List<BarEntry> entries = new ArrayList<>();

        List<Integer> listOfDays = SessionStatsUtils.Companion.getListOfWeekDay();
        for (int i = 0; i < 7; i++) {
            int nbOfEvents = 0;
            if (sessionStatsUtils.getGroupedByDayOfWeek() != null && sessionStatsUtils.getGroupedByDayOfWeek().get(listOfDays.get(i)) != null) {
                nbOfEvents = sessionStatsUtils.getGroupedByDayOfWeek().get(listOfDays.get(i)).size();
            }
            entries.add(new BarEntry(i, nbOfEvents));
            labels.add(getResources().getStringArray(R.array.week_days)[i]);
        }

        BarDataSet dataSet = new BarDataSet(entries, "BarDataSet");
        dataSet.setDrawValues(false);
        dataSet.setColor(ThemeUtils.getThemeAttrColor(getActivity(), R.attr.colorAccent));

        BarData tdBarData = new BarData(dataSet);
        tdBarChart.setData(tdBarData);
        tdBarChart.setFitBars(true);

        XAxis xAxis = tdBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        tdBarChart.getXAxis().setDrawGridLines(false);
        // The formatter casts the x value to an index into labels, which holds exactly the seven
        // bar positions 0 to 6.
        xAxis.setValueFormatter((value, axis) -> labels.get((int) value));
        tdBarChart.getAxisRight().setEnabled(false);

        tdBarChart.getDescription().setEnabled(false);
        tdBarChart.getLegend().setEnabled(false);

        // Touch is off, so the chart is display only, as are the other two charts.
        tdBarChart.setTouchEnabled(false);
        tdBarChart.getAxisLeft().setTextColor(ThemeUtils.getThemeAttrColor(getActivity(), R.attr.friendListRowName));
        tdBarChart.getXAxis().setTextColor(ThemeUtils.getThemeAttrColor(getActivity(), R.attr.friendListRowName));

        tdBarChart.invalidate();
    }

    /**
     * Draws 24 bars, one per hour key 0 to 23 of the time-of-day grouping, labelled 0h through
     * 23h. Hours with no entry, or a null grouping, get a zero bar. Unlike the other two charts it
     * keeps vertical grid lines.
     */
    private void setTrophyPerHourOfDayData(SessionStatsUtils sessionStatsUtils) {
        BarChart ttBarChart = contentView.findViewById(R.id.trophy_per_hour_barchart);

        final ArrayList<String> labels = new ArrayList<>();
        List<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < 24; i++) {
            int nbOfEvents = 0;
            if (sessionStatsUtils.getGroupedByTimeOfDay() != null && sessionStatsUtils.getGroupedByTimeOfDay().get(i) != null) {
                nbOfEvents = sessionStatsUtils.getGroupedByTimeOfDay().get(i).size();
            }
            entries.add(new BarEntry(i, nbOfEvents));
            labels.add(i + "h");
        }

        BarDataSet dataSet = new BarDataSet(entries, "BarDataSet");
        dataSet.setDrawValues(false);
        dataSet.setColor(ThemeUtils.getThemeAttrColor(getActivity(), R.attr.colorAccent));

        BarData ttBarData = new BarData(dataSet);
        ttBarChart.setData(ttBarData);
        ttBarChart.setFitBars(true);

        XAxis xAxis = ttBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        ttBarChart.getXAxis().setDrawGridLines(true);
        xAxis.setValueFormatter((value, axis) -> labels.get((int) value));
        ttBarChart.getAxisRight().setEnabled(false);

        ttBarChart.getDescription().setEnabled(false);
        ttBarChart.getLegend().setEnabled(false);

        ttBarChart.setTouchEnabled(false);
        ttBarChart.getAxisLeft().setTextColor(ThemeUtils.getThemeAttrColor(getActivity(), R.attr.friendListRowName));
        ttBarChart.getXAxis().setTextColor(ThemeUtils.getThemeAttrColor(getActivity(), R.attr.friendListRowName));

        ttBarChart.invalidate();
    }


    /**
     * One bar per week entry, in the map's iteration order, at positions 0, 1, 2 and so on, so
     * labels.get((int) value) matches each bar. The first label keeps its whole key and later ones
     * keep only the first five characters, which requires every later key to be at least five
     * characters long or substring throws.
     */
    private void setSessionsPerWeekData(SessionStatsUtils sessionStatsUtils) {
        BarChart barChart = contentView.findViewById(R.id.sessions_per_week_barchart);

        final ArrayList<String> labels = new ArrayList<>();
        List<BarEntry> entries = new ArrayList<>();
        int pos = 0;
        for (Map.Entry<String, Integer> entry : sessionStatsUtils.getSessionGroupedByWeek().entrySet()) {
            entries.add(new BarEntry(pos, entry.getValue()));
            labels.add(pos == 0 ? entry.getKey() : entry.getKey().substring(0, 5));
            pos++;
        }

        BarDataSet dataSet = new BarDataSet(entries, "BarDataSet");
        dataSet.setDrawValues(false);
        dataSet.setColor(ThemeUtils.getThemeAttrColor(getActivity(), R.attr.colorAccent));

        BarData barData = new BarData(dataSet);
        barChart.setData(barData);
        barChart.setFitBars(true);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        barChart.getXAxis().setDrawGridLines(false);
        // Smaller axis text than the other charts, since weekly labels can be many.
        barChart.getXAxis().setTextSize(8F);
        xAxis.setValueFormatter((value, axis) -> labels.get((int) value));
        barChart.getAxisRight().setEnabled(false);

        barChart.getDescription().setEnabled(false);
        barChart.getLegend().setEnabled(false);

        barChart.setTouchEnabled(false);
        barChart.getAxisLeft().setTextColor(ThemeUtils.getThemeAttrColor(getActivity(), R.attr.friendListRowName));
        barChart.getXAxis().setTextColor(ThemeUtils.getThemeAttrColor(getActivity(), R.attr.friendListRowName));

        barChart.invalidate();
    }

    /**
     * Relies on findViewById's generic return type; an id that points to another view type fails
     * with a ClassCastException at the call site.
     */
    private StatisticIconTextView getStatIconTextView(int id) {
        return contentView.findViewById(id);
    }

    @Override
    public void onResume() {
        ScrollView scrollView = contentView.findViewById(R.id.scrollview);
        // A new listener is built on every resume, matching onPause, which removes and drops the
        // previous one.
        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = contentView.findViewById(R.id.scrollview).getScrollY();

                // Parallax: the header image moves at half the scroll speed
                Rect scrollBounds = new Rect();
                mBackgroundImage.getLocalVisibleRect(scrollBounds);
                // Example: a visible top of 100 sets the image's Y to 50, so the header scrolls at
                // half speed.
                if (lastTopValue != scrollBounds.top) {
                    lastTopValue = scrollBounds.top;
                    mBackgroundImage.setY((float) (scrollBounds.top / 2.0));
                }

                // Fade the toolbar out over the first 40px of scroll, hiding the action bar and fab once nearly transparent
                if (((ScrollView) contentView.findViewById(R.id.scrollview)).getChildAt(0) != null) {
                    if (getToolbar() != null) {
                        // Alpha is (40 - scrollY) / 40: scrollY 0 gives 1, 20 gives 0.5, and 37
                        // gives 0.075. Any scrollY above 36 drops it below 0.1, which hides the
                        // action bar and fab.
                        getToolbar().setAlpha((40 - Float.valueOf(scrollY)) / 40);
                        // The casts require the host activity to be usable both as
                        // YaPSNappActivity and as TrophyListActivity.
                        if (getToolbar().getAlpha() < 0.1f) {
                            ((YaPSNappActivity) getActivity()).getSupportActionBar().hide();
                            ((TrophyListActivity) getActivity()).hideFab();
                        } else {
                            ((YaPSNappActivity) getActivity()).getSupportActionBar().show();
                            ((TrophyListActivity) getActivity()).showFab();

                        }
                    }
                }
            }
        };
        // Registered on the scroll view's tree observer; onPause removes it through the same
        // lookup.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        // The base onResume runs after the listener is registered.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check makes a repeat pause, or a pause without a resume, a no-op.
        if (scrollListener != null) {
            contentView.findViewById(R.id.scrollview).getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            scrollListener = null;
        }
    }

    /**
     * Returns false in every case; the fragment does no back handling of its own.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
