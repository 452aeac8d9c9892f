/*
 * Shows statistics for one game's trophy list inside TrophyListActivity, whose shared
 * TrophyListViewModel it reads in onViewCreated. Each trophyStats emission refills the whole
 * screen: progress cards, projected profile levels, four pie charts with two legend-only charts,
 * and the first, best and last trophy cards. The activity header shows total points, set both from
 * onResume and from the observer while resumed. The date formatter sdf is created inside the
 * observer just before setTrophy uses it.
 */
package com.dranelix.yapsnapp.fragments

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.activities.TrophyListActivity
import com.dranelix.yapsnapp.database.entities.PSNTrophy
import com.dranelix.yapsnapp.ui.views.StatisticIconTextView
import com.dranelix.yapsnapp.utils.GlideApp
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.utils.TrophyCalculator
import com.dranelix.yapsnapp.utils.TrophyStatsUtils
import com.dranelix.yapsnapp.utils.ViewUtils
import com.dranelix.yapsnapp.viewmodel.TrophyListViewModel
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.SimpleDateFormat

class TrophyStatisticsFragment : Fragment() {

    /**
     * Assigned in onViewCreated, which the fragment lifecycle runs before onResume reads it.
     */
    private lateinit var viewModel: TrophyListViewModel
    /**
     * Initialised only in the highlight branch of the observer, which is the only place setTrophy,
     * its sole reader, is called.
     */
    private lateinit var sdf : SimpleDateFormat

    companion object {
        fun newInstance() = TrophyStatisticsFragment()
    }

    /**
     * Reads the current stats value directly, so the header is set again each time the fragment
     * returns to the foreground, even without a new emission.
     */
    override fun onResume() {
        (requireActivity() as TrophyListActivity).setHeaderValues(viewModel.trophyStats.value?.allTrophies?.totalPoints.toString(), getString(R.string.trophy_list_header_points))
        super.onResume()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.trophy_statistics_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = (requireActivity() as TrophyListActivity).viewModel
        (requireActivity() as TrophyListActivity).fab.hide()

        viewModel.trophyStats.observe(viewLifecycleOwner, object : Observer<TrophyStatsUtils> {
            override fun onChanged(stats: TrophyStatsUtils) {

                // Written only while resumed; if stats arrive earlier, onResume sets the same
                // header once the fragment is shown.
                if (isResumed) (requireActivity() as TrophyListActivity).setHeaderValues(stats.allTrophies.totalPoints.toString(), getString(R.string.trophy_list_header_points))

                // Progress and completion
                requireView().findViewById<StatisticIconTextView>(R.id.statsCardProgress).setValue("${TrophyStatsUtils.getRatio(stats.earnedMainTrophies.total, stats.allMainTrophies.total)} %")
                // Earned over total main trophies, e.g. 12 of 40 shows "12/40".
                requireView().findViewById<StatisticIconTextView>(R.id.statsCardEarned).setValue("${stats.earnedMainTrophies.total}/${stats.allMainTrophies.total}")
                // A null average shows as 0.00; String.format uses the default locale, so the
                // decimal separator can vary.
                requireView().findViewById<StatisticIconTextView>(R.id.statsCardAvgPerDay).setValue(String.format("%.2f", stats.averageTrophyPerDay ?: 0f))
                requireView().findViewById<StatisticIconTextView>(R.id.statsCardAvgRarity).setValue(String.format("%.2f", stats.averageRarity ?: 0f))

                // Level the profile would reach after earning every missing main trophy, e.g.
                // 10000 profile points plus 500 missing points gives getLevel(10500).
                val targetLvl = TrophyCalculator.getLevel((viewModel.profile.points ?: 0) + stats.missingMainTrophies.totalPoints )
                val targetLvlPercentage = TrophyCalculator.getProgress((viewModel.profile.points ?: 0) + stats.missingMainTrophies.totalPoints )
                // The progress value is truncated by toInt, so 57.9 is shown as 57.
                requireView().findViewById<StatisticIconTextView>(R.id.statsCardLvlForPlatinum).setValue(getString(R.string.stats_label_target_platinum_value, targetLvl.toString(), targetLvlPercentage.toInt().toString()))
                // Visibility follows whether no platinum has been earned yet.
                requireView().findViewById<StatisticIconTextView>(R.id.statsCardLvlForPlatinum).visibility = ViewUtils.getViewVisibilityGone(stats.earnedMainTrophies.platinum < 1)

                // Compared with true so that a null hasDlc takes the no-DLC branch.
                if ( viewModel.game.hasDlc == true ) {
                    requireView().findViewById<StatisticIconTextView>(R.id.statsCardsDLCNumber).setValue("${viewModel.game.nbDlc}")
                    requireView().findViewById<StatisticIconTextView>(R.id.statsCardsDLCProgress).setValue("${TrophyStatsUtils.getRatio(stats.earnedDLCTrophies.total, stats.allDLCTrophies.total)} %")
                    requireView().findViewById<StatisticIconTextView>(R.id.statsCardDLCEarned).setValue("${stats.earnedDLCTrophies.total}/${stats.allDLCTrophies.total}")

                    // Uses allMissingTrophies rather than the main-only set, so the projected
                    // level includes DLC points.
                    val dlcLvl = TrophyCalculator.getLevel((viewModel.profile.points ?: 0) + stats.allMissingTrophies.totalPoints )
                    val dlcLvlPercentage = TrophyCalculator.getProgress((viewModel.profile.points ?: 0) + stats.allMissingTrophies.totalPoints )
                    requireView().findViewById<StatisticIconTextView>(R.id.statsCardDLCLvlCompletion).setValue(getString(R.string.stats_label_target_platinum_value, dlcLvl.toString(), dlcLvlPercentage.toInt().toString()))
                } else {
                    // Nothing in the observer sets this box visible again.
                    requireView().findViewById<CardView>(R.id.statsDLCBox).visibility = ViewUtils.getViewVisibilityGone(false)
                }

                // Trophy distribution
                var pieDataSet = PieDataSet(stats.allEarnedTrophies.getPieEntries(requireActivity()), "")
                // Slice values are floats; this shows them as whole numbers, e.g. 3.0 becomes "3".
                pieDataSet.valueFormatter = IntValueFormatter()
                pieDataSet.setColors(stats.allEarnedTrophies.getPieColors(requireActivity()))
                pieDataSet.valueTextSize = 10f
                pieDataSet.sliceSpace = 2f
                requireView().findViewById<PieChart>(R.id.stats_pieChartTrophiesEarned).data = PieData(pieDataSet)
                // Styled after its data is assigned; the same pattern repeats for every chart
                // below.
                skinPieChart(requireView().findViewById<PieChart>(R.id.stats_pieChartTrophiesEarned))

                pieDataSet = PieDataSet(stats.allMissingTrophies.getPieEntries(requireActivity()), "")
                pieDataSet.valueFormatter = IntValueFormatter()
                pieDataSet.sliceSpace = 2f
                pieDataSet.valueTextSize = 10f
                pieDataSet.setColors(stats.allMissingTrophies.getPieColors(requireActivity()))
                requireView().findViewById<PieChart>(R.id.stats_pieChartTrophiesMissing).data = PieData(pieDataSet)
                skinPieChart(requireView().findViewById<PieChart>(R.id.stats_pieChartTrophiesMissing))

                // This chart holds an empty data set and only shows a legend; setCustom swaps the
                // automatic entries for the four fixed trophy-type entries.
                makeLegendOnly(requireView().findViewById<PieChart>(R.id.stats_pieChartTrophiesLegend))
                requireView().findViewById<PieChart>(R.id.stats_pieChartTrophiesLegend).legend.setCustom(getTrophyTypeLegend())

                // Trophy Rarity
                pieDataSet = PieDataSet(stats.getEarnedRarityPieListEntries(requireActivity()), "")
                pieDataSet.valueFormatter = IntValueFormatter()
                pieDataSet.setColors(stats.getEarnedRarityPieColors(requireActivity()))
                pieDataSet.valueTextSize = 10f
                pieDataSet.sliceSpace = 2f
                requireView().findViewById<PieChart>(R.id.stats_pieChartRarityEarned).data = PieData(pieDataSet)
                skinPieChart(requireView().findViewById<PieChart>(R.id.stats_pieChartRarityEarned))

                pieDataSet = PieDataSet(stats.getMissingRarityPieListEntries(requireActivity()), "")
                pieDataSet.valueFormatter = IntValueFormatter()
                pieDataSet.setColors(stats.getMissingRarityPieColors(requireActivity()))
                pieDataSet.valueTextSize = 10f
                pieDataSet.sliceSpace = 2f
                requireView().findViewById<PieChart>(R.id.stats_pieChartRarityMissing).data = PieData(pieDataSet)
                skinPieChart(requireView().findViewById<PieChart>(R.id.stats_pieChartRarityMissing))
                makeLegendOnly(requireView().findViewById<PieChart>(R.id.stats_pieChartRarityLegend))
                requireView().findViewById<PieChart>(R.id.stats_pieChartRarityLegend).legend.setCustom(getTrophyRarityLegend())

                // Highlight
                if ( stats.firstTrophy == null ) {
                    requireView().findViewById<CardView>(R.id.statsHighlightBox).visibility = ViewUtils.getViewVisibilityGone(false)
                } else {
                    // Pattern comes from resources and the default locale is used; the formatter
                    // is rebuilt on every emission.
                    sdf = SimpleDateFormat(getString(R.string.trophy_list_date_format))
                    // Best and last trophies may each be null on their own; setTrophy handles that
                    // per card.
                    setTrophy(stats.firstTrophy, requireView().findViewById(R.id.firstTrophy))
                    setTrophy(stats.bestTrophy, requireView().findViewById(R.id.bestTrophy))
                    setTrophy(stats.lastTrophy, requireView().findViewById(R.id.lastTrophy))
                }

            }
        })

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Binds one highlight card: image, title, description, earned date and a tinted type icon, or
     * sets the card's visibility from false when the trophy is null. Clicking the card passes the
     * trophy to the activity's onTrophyClicked.
     */
    private fun setTrophy(trophy: PSNTrophy?, view: View) {
        view.setOnClickListener(object : View.OnClickListener  {
            override fun onClick(clickedView: View?) {
                (requireActivity() as TrophyListActivity).onTrophyClicked(trophy!!)
            }
        })

        if ( trophy == null ) {
            view.visibility = ViewUtils.getViewVisibilityGone(false)
        } else {
            // Uses the app's generated Glide API for the remote trophy image, tied to this
            // fragment's lifecycle.
            GlideApp
                    .with(this)
                    .load(trophy.image)
                    .into(view.findViewById<AppCompatImageView>(R.id.trophyImage))

            view.findViewById<AppCompatTextView>(R.id.trophyName).text = trophy.title
            view.findViewById<AppCompatTextView>(R.id.trophyDescription).text = trophy.description

            // Unearned or undated trophies show "-" instead of a date.
            if ( trophy.dateEarned != null ) {
                view.findViewById<AppCompatTextView>(R.id.trophyEarnedDate).text = sdf.format(trophy.dateEarned!!)
            } else {
                view.findViewById<AppCompatTextView>(R.id.trophyEarnedDate).text = "-"
            }

            // Loads one shared trophy drawable for all types; the color filter below gives it the
            // trophy's own color.
            Glide
                    .with(this)
                    .load(R.drawable.trophy)
                    .into(view.findViewById<AppCompatImageView>(R.id.trophyType))
            // SRC_ATOP keeps the drawable's shape and alpha but replaces its colors with the
            // trophy color.
            view.findViewById<AppCompatImageView>(R.id.trophyType).setColorFilter(trophy.getTrophyColor(requireActivity()), PorterDuff.Mode.SRC_ATOP)
            // The help triangle and help icon are never shown on highlight cards.
            view.findViewById<View>(R.id.trophyHelpTriangle).visibility = ViewUtils.getViewVisibility(false)
            view.findViewById<AppCompatImageView>(R.id.trophyHelpIcon).visibility = ViewUtils.getViewVisibility(false)
        }
    }

    /**
     * Turns a data chart into a plain donut: a transparent hole of radius 30, no description, no
     * entry labels, no transparent circle, no rotation, and no built-in legend, since the separate
     * legend-only charts show it.
     */
    private fun skinPieChart(pChart: PieChart) {

        pChart.isDrawHoleEnabled = true
        pChart.setHoleColor(Color.TRANSPARENT)
        pChart.holeRadius = 30f

        val desc = pChart.description
        desc.isEnabled = false
        pChart.setDrawEntryLabels(false)
        pChart.setTransparentCircleRadius(0f)
        pChart.legend.isEnabled = false
        pChart.isRotationEnabled = false
    }

    /**
     * Gives the chart an empty data set so no slices are drawn and only the legend is visible at
     * the top centre. The formatter is set after the data is attached and returns empty strings
     * for any values.
     */
    private fun makeLegendOnly(pChart: PieChart) {
        val pieDataSet = PieDataSet(ArrayList(), "")
        val pieData = PieData(pieDataSet)
        pChart.data = pieData
        pieDataSet.valueFormatter = EmptyValueFormatter()

        val desc = pChart.description
        desc.isEnabled = false
        pChart.setDrawEntryLabels(false)
        pChart.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        pChart.legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        pChart.isRotationEnabled = false
        // Legend text takes the theme's list title color, so it follows the active theme.
        pChart.legend.textColor = ThemeUtils.getThemeAttrColor(requireActivity(), R.attr.listItemTitleColor)

    }

    /**
     * Fixed order bronze, silver, gold, platinum, matching the colors used for the trophy-type
     * pies; NaN form size and line width make the legend use its defaults.
     */
    private fun getTrophyTypeLegend(): List<LegendEntry> {
        val legendEntries : MutableList<LegendEntry> = ArrayList()
        legendEntries.add(LegendEntry(getString(R.string.stats_pie_legend_bronze), Legend.LegendForm.CIRCLE, Float.NaN, Float.NaN, null, ContextCompat.getColor(requireActivity(), R.color.trophy_bronze)))
        legendEntries.add(LegendEntry(getString(R.string.stats_pie_legend_silver), Legend.LegendForm.CIRCLE, Float.NaN, Float.NaN, null, ContextCompat.getColor(requireActivity(), R.color.trophy_silver)))
        legendEntries.add(LegendEntry(getString(R.string.stats_pie_legend_gold), Legend.LegendForm.CIRCLE, Float.NaN, Float.NaN, null, ContextCompat.getColor(requireActivity(), R.color.trophy_gold)))
        legendEntries.add(LegendEntry(getString(R.string.stats_pie_legend_platinum), Legend.LegendForm.CIRCLE, Float.NaN, Float.NaN, null, ContextCompat.getColor(requireActivity(), R.color.trophy_platinum)))
        return legendEntries
    }

    /**
     * Fixed order common, rare, very rare, ultra rare, with NaN sizes as in the trophy-type
     * legend.
     */
    private fun getTrophyRarityLegend(): List<LegendEntry> {
        val legendEntries : MutableList<LegendEntry> = ArrayList()
        legendEntries.add(LegendEntry(getString(R.string.stats_pie_legend_common), Legend.LegendForm.CIRCLE, Float.NaN, Float.NaN, null, ContextCompat.getColor(requireActivity(), R.color.trophy_common)))
        legendEntries.add(LegendEntry(getString(R.string.stats_pie_legend_rare), Legend.LegendForm.CIRCLE, Float.NaN, Float.NaN, null, ContextCompat.getColor(requireActivity(), R.color.trophy_rare)))
        legendEntries.add(LegendEntry(getString(R.string.stats_pie_legend_very_rare), Legend.LegendForm.CIRCLE, Float.NaN, Float.NaN, null, ContextCompat.getColor(requireActivity(), R.color.trophy_very_rare)))
        legendEntries.add(LegendEntry(getString(R.string.stats_pie_legend_ultra_rare), Legend.LegendForm.CIRCLE, Float.NaN, Float.NaN, null, ContextCompat.getColor(requireActivity(), R.color.trophy_ultra_rare)))
        return legendEntries
    }

    /**
     * Truncates toward zero rather than rounding, e.g. 2.9 becomes "2".
     */
    class IntValueFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return value.toInt().toString()
        }
    }

    /**
     * Hides every value label on the legend-only charts.
     */
    class EmptyValueFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return ""
        }
    }

}
