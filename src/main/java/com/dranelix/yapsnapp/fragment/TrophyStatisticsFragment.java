/*
 * Builds a statistics screen for one game: it loads the game and its trophies through the DAO
 * session using the id in the fragment arguments. It fills text rows, level projections and pie
 * charts from a TrophyStatistics built over those trophies, and shows the first, last and best
 * trophy. All data binding happens once, in onCreateView through setTrophyData, so every view
 * lookup there relies on contentView being inflated first. While the fragment is resumed, a scroll
 * listener moves the header image for a parallax effect and fades the toolbar, hiding the action
 * bar and the host's fab once it is nearly transparent; onPause removes that listener.
 */
package com.dranelix.yapsnapp.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.activity.TrophyListActivity;
import com.dranelix.yapsnapp.activity.YaPSNappActivity;
import com.dranelix.yapsnapp.dao.gen.Game;
import com.dranelix.yapsnapp.dao.gen.Trophy;
import com.dranelix.yapsnapp.ui.view.StatisticIconTextView;
import com.dranelix.yapsnapp.ui.view.StatisticTrophyView;
import com.dranelix.yapsnapp.utils.TrophyCalculator;
import com.dranelix.yapsnapp.utils.TrophyStatistics;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TrophyStatisticsFragment extends YaPSNappFragment {
    /**
     * Root view inflated in onCreateView; every findViewById in this class, including those inside
     * the scroll listener, reads from it.
     */
    private View contentView;
    private Game mGame;
    private TrophyStatistics mStats;
    private ImageView mBackgroundImage;
    private List<Trophy> mTrophyList;
    /**
     * Last visible-rect top seen for the header image, so the parallax step only moves the image
     * when that top has actually changed.
     */
    private int lastTopValue = 0;
    /**
     * Listener created in onResume and kept here so onPause can remove the same instance; null
     * while the fragment is paused.
     */
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = inflater.inflate(R.layout.fragment_trophy_statistics, container, false);

        Bundle args = getArguments();
        // Without arguments the id is null and is passed to the DAO load as is.
        Long gameId = args != null ? args.getLong("CURRENT_GAME_ID") : null;

        mGame = YaPSNappApplication.getInstance().getDaoSession().getGameDao().load(gameId);
        mGame.resetTrophyList();
        mTrophyList = mGame.getTrophyList();

        mBackgroundImage = (ImageView) contentView.findViewById(R.id.backgroundImage);
        // Each image is requested only when its URL is non-empty; otherwise the image view keeps
        // whatever the layout gives it.
        if (StringUtils.isNotEmpty(mGame.getGameHeaderUrl())) {
            Picasso.get().load(mGame.getGameHeaderUrl()).into(mBackgroundImage);
        }
        if (StringUtils.isNoneEmpty(mGame.getImage())) {
            Picasso.get().load(mGame.getImage()).into((ImageView) contentView.findViewById(R.id.gameImage));
        }

        setTrophyData(mGame);

        return contentView;
    }

    /**
     * Binds every statistic view from one TrophyStatistics instance; "main" values cover base-game
     * trophies and the DLC rows are filled only when the game reports DLC.
     */
    private void setTrophyData(Game game) {
        mStats = new TrophyStatistics(game.getTrophyList());

        TextView statsNbPoints = (TextView) contentView.findViewById(R.id.stats_nb_points);
        statsNbPoints.setText(mStats.getAllTrophies().getTotalPoints() + "");

        TextView statsPlatform = (TextView) contentView.findViewById(R.id.stats_platform);
        statsPlatform.setText(game.getSource());

        StatisticIconTextView statsProgress = getStatIconTextView(R.id.stats_progress);
        // Progress is the ratio of earned main trophies to all main trophies, computed by
        // TrophyStatistics.getRatio.
        statsProgress.setValue(TrophyStatistics.getRatio(mStats.getEarnedMainTrophies().getTotal(), mStats.getAllMainTrophies().getTotal()) + " %");

        StatisticIconTextView statsAverageTrophyPerDay = getStatIconTextView(R.id.stats_averageTrophyPerDay);
        // String.format uses the default locale, so the decimal separator can be a comma, e.g. 1.5
        // shows as "1,50" in some locales.
        statsAverageTrophyPerDay.setValue(String.format("%.2f", mStats.getAverageTrophyPerDay()));

        StatisticIconTextView statsAverageTrophyRarity = getStatIconTextView(R.id.stats_averageTrophyRarity);
        statsAverageTrophyRarity.setValue(String.format("%.2f", mStats.getAverageRarity()));

        StatisticIconTextView statsMissingTrophies = getStatIconTextView(R.id.stats_missingTrophies);
        // Shown as earned over total main trophies, e.g. 37 earned of 52 gives "37 / 52".
        statsMissingTrophies.setValue(mStats.getEarnedMainTrophies().getTotal() + " / " + mStats.getAllMainTrophies().getTotal());

        // Projects the profile's level as if every missing main trophy were earned: current
        // profile points plus the points of the missing main trophies, fed to both getLevel and
        // getProgress.
        int projectionLevel = TrophyCalculator.getLevel(game.getProfile().getTrophyPoints() + mStats.getMissingMainTrophies().getTotalPoints());
        double projectionPercentage = TrophyCalculator.getProgress(game.getProfile().getTrophyPoints() + mStats.getMissingMainTrophies().getTotalPoints());

        StatisticIconTextView statsProjectionPlat = getStatIconTextView(R.id.stats_projection_platinum);
        // The cast truncates the progress, e.g. 57.8 becomes "Lvl 21 - 57 %".
        statsProjectionPlat.setValue("Lvl " + projectionLevel + " - " + (int) projectionPercentage + " %");

        // The platinum projection is hidden once a platinum is among the earned main trophies,
        // since there is nothing left to project.
        getStatIconTextView(R.id.stats_projection_platinum).setVisibility(mStats.getEarnedMainTrophies().getPlatinum() > 0 ? View.GONE : View.VISIBLE);

        if (game.getHasDLC()) {
            getStatIconTextView(R.id.stats_numOfDlc).setValue(game.getNumDLC() + "");

            // Same projection as above, but adding the points of all missing trophies, DLC
            // included.
            int projectionLevel100 = TrophyCalculator.getLevel(game.getProfile().getTrophyPoints() + mStats.getAllMissingTrophies().getTotalPoints());
            double projectionPercentage100 = TrophyCalculator.getProgress(game.getProfile().getTrophyPoints() + mStats.getAllMissingTrophies().getTotalPoints());

            StatisticIconTextView statsProjection100 = getStatIconTextView(R.id.stats_projection_100);
            statsProjection100.setValue("Lvl " + projectionLevel100 + " - " + (int) projectionPercentage100 + " %");

            // This projection stays visible only while the game's progress is below 100.
            getStatIconTextView(R.id.stats_projection_100).setVisibility(game.getProgress() < 100 ? View.VISIBLE : View.GONE);

            StatisticIconTextView statsProgressDlc = getStatIconTextView(R.id.stats_progress_dlc);
            statsProgressDlc.setValue(TrophyStatistics.getRatio(mStats.getEarnedDLCTrophies().getTotal(), mStats.getAllDLCTrophies().getTotal()) + " %");

            StatisticIconTextView statsMissingTrophiesDlc = getStatIconTextView(R.id.stats_missingTrophies_dlc);
            statsMissingTrophiesDlc.setValue(mStats.getEarnedDLCTrophies().getTotal() + " / " + mStats.getAllDLCTrophies().getTotal());
        } else {
            // Without DLC, both the DLC title and its content block are hidden rather than left
            // empty.
            contentView.findViewById(R.id.stats_title_dlc).setVisibility(View.GONE);
            contentView.findViewById(R.id.stats_dlc_content).setVisibility(View.GONE);
        }

        PieChart pieChartEarned = (PieChart) contentView.findViewById(R.id.stats_pieChartEarned);
        // Entries and colors both come from the same earned-trophies group, so each slice gets the
        // color at the same position in the color list.
        PieDataSet setEarned = new PieDataSet(mStats.getAllEarnedTrophies().getPieEntries(getActivity()), "");
        setEarned.setValueFormatter(getIntegerValueFormatter());
        setEarned.setColors(mStats.getAllEarnedTrophies().getPieColors(getActivity()));
        setEarned.setValueTextSize(10);
        setEarned.setSliceSpace(2f);
        pieChartEarned.setData(new PieData(setEarned));
        skinPieChart(pieChartEarned);

        PieChart pieChartMissing = (PieChart) contentView.findViewById(R.id.stats_pieChartMissing);
        PieDataSet setMissing = new PieDataSet(mStats.getAllMissingTrophies().getPieEntries(getActivity()), "");
        setMissing.setValueFormatter(getIntegerValueFormatter());
        setMissing.setSliceSpace(2f);
        setMissing.setValueTextSize(10);
        setMissing.setColors(mStats.getAllMissingTrophies().getPieColors(getActivity()));
        pieChartMissing.setData(new PieData(setMissing));
        skinPieChart(pieChartMissing);

        PieChart pieChartLegend = (PieChart) contentView.findViewById(R.id.stats_pieChartLegend);
        // A separate chart draws only the trophy-type legend, because skinPieChart turns the
        // legend off on the data charts.
        makeLegendOnly(pieChartLegend);
        pieChartLegend.getLegend().setCustom(getTrophyTypeLegend());

        PieChart pieChartRarityEarned = (PieChart) contentView.findViewById(R.id.stats_pieChartRarityEarned);
        // The rarity pies follow the same pattern as the type pies, with entries and colors taken
        // from matching rarity methods.
        PieDataSet setRarityEarned = new PieDataSet(mStats.getEarnedRarityPieListEntries(getActivity()), "");
        setRarityEarned.setValueFormatter(getIntegerValueFormatter());
        setRarityEarned.setColors(mStats.getEarnedRarityPieColors(getActivity()));
        setRarityEarned.setSliceSpace(2f);
        setRarityEarned.setValueTextSize(10);
        pieChartRarityEarned.setData(new PieData(setRarityEarned));
        skinPieChart(pieChartRarityEarned);

        PieChart pieChartRarityMissing = (PieChart) contentView.findViewById(R.id.stats_pieChartRarityMissing);
        PieDataSet setRarityMissing = new PieDataSet(mStats.getMissingRarityPieListEntries(getActivity()), "");
        setRarityMissing.setValueFormatter(getIntegerValueFormatter());
        setRarityMissing.setColors(mStats.getMissingRarityPieColors(getActivity()));
        setRarityMissing.setSliceSpace(2f);
        setRarityMissing.setValueTextSize(10);
        pieChartRarityMissing.setData(new PieData(setRarityMissing));
        skinPieChart(pieChartRarityMissing);

        PieChart pieChartRarityLegend = (PieChart) contentView.findViewById(R.id.stats_pieChartRarityLegend);
        makeLegendOnly(pieChartRarityLegend);
        pieChartRarityLegend.getLegend().setCustom(getTrophyRarityLegend());


        // First, last and best trophy views each receive one Trophy selected by TrophyStatistics.
        StatisticTrophyView statsFirstTrophyTrophy = (StatisticTrophyView) contentView.findViewById(R.id.statistic_first_trophy);
        statsFirstTrophyTrophy.setTrophy(mStats.getFirstTrophy());

        StatisticTrophyView statsLastTrophyTrophy = (StatisticTrophyView) contentView.findViewById(R.id.statistic_last_trophy);
        statsLastTrophyTrophy.setTrophy(mStats.getLastTrophy());

        StatisticTrophyView statsBestTrophyTrophy = (StatisticTrophyView) contentView.findViewById(R.id.statistic_best_trophy);
        statsBestTrophyTrophy.setTrophy(mStats.getBestTrophy());

    }

    /**
     * Turns a chart into a legend holder: it gets an empty data set, so no slices are drawn, with
     * description, entry labels and rotation turned off.
     */
    private void makeLegendOnly(PieChart pie) {
        PieDataSet legendSet = new PieDataSet(new ArrayList<>(), "");
        pie.setData(new PieData(legendSet));
        // Returning empty text suppresses any value label on the empty data set.
        legendSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                return "";
            }
        });
        pie.getDescription().setEnabled(false);
        pie.setDrawEntryLabels(false);
        pie.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        pie.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        TypedValue colorTypedValue = new TypedValue();
        // Resolves a theme attribute into a color so that the legend text follows the current
        // theme.
        getActivity().getTheme().resolveAttribute(R.attr.friendListRowName, colorTypedValue, true);
        int color = colorTypedValue.data;
        pie.getLegend().setTextColor(color);
        pie.setRotationEnabled(false);
    }

    private IValueFormatter getIntegerValueFormatter() {
        return new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Slice values are cut to whole numbers, e.g. 3.0 shows as "3" instead of "3.0".
                return String.valueOf((int) value);
            }
        };
    }

    /**
     * Gives a data pie a transparent centre hole and strips description, labels and legend, so
     * only slices and their values remain.
     */
    private void skinPieChart(PieChart pieChart) {
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.TRANSPARENT);
        pieChart.setHoleRadius(30f);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawEntryLabels(false);
        // A radius of 0 removes the translucent ring the chart would otherwise draw around the
        // hole.
        pieChart.setTransparentCircleRadius(0f);
        pieChart.getLegend().setEnabled(false);
        pieChart.setRotationEnabled(false);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Four entries in a fixed order (bronze, silver, gold, platinum), each a circle in the
     * matching trophy color; NaN form size and line width leave them to the legend defaults.
     */
    private List<LegendEntry> getTrophyTypeLegend() {
        List<LegendEntry> legendEntries = new ArrayList<>();
        LegendEntry bronze = new LegendEntry(getString(R.string.stats_pie_legend_bronze), Legend.LegendForm.CIRCLE, Float.NaN, Float.NaN, null, ContextCompat.getColor(getActivity(), R.color.trophy_bronze));
        LegendEntry silver = new LegendEntry(getString(R.string.stats_pie_legend_silver), Legend.LegendForm.CIRCLE, Float.NaN, Float.NaN, null, ContextCompat.getColor(getActivity(), R.color.trophy_silver));
        LegendEntry gold = new LegendEntry(getString(R.string.stats_pie_legend_gold), Legend.LegendForm.CIRCLE, Float.NaN, Float.NaN, null, ContextCompat.getColor(getActivity(), R.color.trophy_gold));
        LegendEntry platinum = new LegendEntry(getString(R.string.stats_pie_legend_platinum), Legend.LegendForm.CIRCLE, Float.NaN, Float.NaN, null, ContextCompat.getColor(getActivity(), R.color.trophy_platinum));
        legendEntries.add(bronze);
        legendEntries.add(silver);
        legendEntries.add(gold);
        legendEntries.add(platinum);
        return legendEntries;
    }

    /**
     * Four rarity entries from common to ultra rare, built the same way as the trophy-type legend.
     */
    private List<LegendEntry> getTrophyRarityLegend() {
        List<LegendEntry> legendEntries = new ArrayList<>();
        LegendEntry common = new LegendEntry(getString(R.string.stats_pie_legend_common), Legend.LegendForm.CIRCLE, Float.NaN, Float.NaN, null, ContextCompat.getColor(getActivity(), R.color.trophy_common));
        LegendEntry rare = new LegendEntry(getString(R.string.stats_pie_legend_rare), Legend.LegendForm.CIRCLE, Float.NaN, Float.NaN, null, ContextCompat.getColor(getActivity(), R.color.trophy_rare));
        LegendEntry veryRare = new LegendEntry(getString(R.string.stats_pie_legend_very_rare), Legend.LegendForm.CIRCLE, Float.NaN, Float.NaN, null, ContextCompat.getColor(getActivity(), R.color.trophy_very_rare));
        LegendEntry ultraRare = new LegendEntry(getString(R.string.stats_pie_legend_ultra_rare), Legend.LegendForm.CIRCLE, Float.NaN, Float.NaN, null, ContextCompat.getColor(getActivity(), R.color.trophy_ultra_rare));
        legendEntries.add(common);
        legendEntries.add(rare);
        legendEntries.add(veryRare);
        legendEntries.add(ultraRare);
        return legendEntries;
    }

    /**
     * The cast requires the id to refer to a StatisticIconTextView in the inflated layout.
     */
    private StatisticIconTextView getStatIconTextView(int id) {
        return (StatisticIconTextView) contentView.findViewById(id);
    }

    @Override
    public void onResume() {

        mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {

                // Scroll offsets are read again from the scroll view on every scroll event.
                int scrollY = contentView.findViewById(R.id.scrollview).getScrollY();
                int scrollX = contentView.findViewById(R.id.scrollview).getScrollX();

                // parallax effect on the header image
                Rect mRect = new Rect();
                // The visible rect's top grows as the header scrolls off screen; moving the image
                // by half of it, e.g. top 200 gives y 100, makes it scroll at half speed.
                mBackgroundImage.getLocalVisibleRect(mRect);
                if (lastTopValue != mRect.top) {
                    lastTopValue = mRect.top;
                    mBackgroundImage.setY(((float) mRect.top / 2));
                }

                // Toolbar fading only runs once the scroll view has content.
                if (((ScrollView) contentView.findViewById(R.id.scrollview)).getChildAt(0) != null) {
                    if (getToolbar() != null) {
                        // Alpha falls linearly over the first 40 pixels of scroll: scrollY 0 gives
                        // 1, 20 gives 0.5, and 38 gives 0.05.
                        getToolbar().setAlpha((40.0f - (float) scrollY) / 40.0f);
                        // Below 0.1, that is once scrollY passes 36, the action bar and fab are
                        // hidden; this casts the host to TrophyListActivity, so the fragment
                        // requires that activity.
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
        // Registered on each resume and removed in onPause, so only one listener is active at a
        // time.
        contentView.findViewById(R.id.scrollview).getViewTreeObserver().addOnScrollChangedListener(mScrollListener);

        super.onResume();
    }

    @Override
    public void onPause() {
        if (mScrollListener != null) {
            // Removal uses the same instance added in onResume; clearing the field makes a second
            // pause skip removal.
            contentView.findViewById(R.id.scrollview).getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
            mScrollListener = null;
        }
        super.onPause();
    }

}
