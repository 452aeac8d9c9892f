/*
 * Shows a game's trophy timing statistics: first and last trophy dates, days taken, session
 * figures and three bar charts. onViewCreated takes the TrophyListViewModel from the hosting
 * TrophyListActivity and observes its trophySessions. Each new SessionStatsUtils value refills the
 * stat views, shows or hides cards depending on whether sessions and trophies exist, and calls the
 * chart builders. Each builder turns grouped counts into bars at x = 0, 1, 2… with a matching
 * label list, and setChartData styles the chart so each x index is drawn as its label. onResume
 * reads viewModel, so it depends on onViewCreated having set it first.
 */
package com.dranelix.yapsnapp.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.activities.SessionListActivity
import com.dranelix.yapsnapp.activities.TrophyListActivity
import com.dranelix.yapsnapp.ui.views.StatisticIconTextView
import com.dranelix.yapsnapp.utils.SessionStatsUtils
import com.dranelix.yapsnapp.utils.ThemeUtils
import com.dranelix.yapsnapp.utils.ViewUtils
import com.dranelix.yapsnapp.viewmodel.TrophyListViewModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.google.android.material.button.MaterialButton
import java.text.SimpleDateFormat
import java.util.ArrayList

class TrophyTimeFragment : Fragment() {

    companion object {
        /**
         * One formatter is shared by every instance; it is built when the companion is first
         * loaded, from the date format string resource, so YaPSNappApplication.instance must
         * already be set by then.
         */
        @SuppressLint("SimpleDateFormat")
        val sdf = SimpleDateFormat(YaPSNappApplication.instance.getString(R.string.trophy_list_date_format))
        fun newInstance() = TrophyTimeFragment()
    }

    /**
     * Assigned in onViewCreated from the activity; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: TrophyListViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.trophy_time_fragment, container, false)

    override fun onResume() {
        (requireActivity() as TrophyListActivity).setHeaderValues(viewModel.trophySessions.value?.nbSessions.toString(), getString(R.string.trophy_list_header_sessions))
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = (activity as TrophyListActivity).viewModel
        // Bound to viewLifecycleOwner, so the observer is dropped with the view and gets the
        // current value again when a new view starts.
        viewModel.trophySessions.observe(viewLifecycleOwner, object : Observer<SessionStatsUtils> {
            override fun onChanged(stats: SessionStatsUtils) {
                // The header belongs to the activity, so only the resumed fragment writes it;
                // otherwise onResume sets it later.
                if (isResumed) (requireActivity() as TrophyListActivity).setHeaderValues(stats.nbSessions.toString(), getString(R.string.trophy_list_header_sessions))
                if (stats.firstTrophy?.dateEarned != null)
                    // A missing first or last trophy date shows "--" instead of a formatted date.
                    requireView().findViewById<StatisticIconTextView>(R.id.statsCardSpeedFirst).setValue(sdf.format(stats.firstTrophy!!.dateEarned!!))
                else
                    requireView().findViewById<StatisticIconTextView>(R.id.statsCardSpeedFirst).setValue("--")
                if (stats.lastTrophy?.dateEarned != null)
                    requireView().findViewById<StatisticIconTextView>(R.id.statsCardSpeedLast).setValue(sdf.format(stats.lastTrophy!!.dateEarned!!))
                else
                    requireView().findViewById<StatisticIconTextView>(R.id.statsCardSpeedLast).setValue("--")
                requireView().findViewById<StatisticIconTextView>(R.id.statsCardSpeedTime).setValue(stats.nbOfDaysForTrophies.toString())

                // Both session cards follow hasSessions, and their values and chart are filled
                // only in that case.
                requireView().findViewById<CardView>(R.id.statsTimeSessionsBox).visibility = ViewUtils.getViewVisibilityGone(stats.hasSessions)
                requireView().findViewById<CardView>(R.id.statsTimeSessionsBreakdownBox).visibility = ViewUtils.getViewVisibilityGone(stats.hasSessions)
                if (stats.hasSessions) {
                    requireView().findViewById<StatisticIconTextView>(R.id.statsCardTotalTime).setValue(SessionStatsUtils.getFormattedValue(stats.totalTimeSpent))
                    requireView().findViewById<StatisticIconTextView>(R.id.statsCardAverageSession).setValue(SessionStatsUtils.getFormattedValue(stats.averageSession))
                    requireView().findViewById<StatisticIconTextView>(R.id.statsCardLastSession).setValue(SessionStatsUtils.getFormattedValue(stats.lastSession))
                    requireView().findViewById<StatisticIconTextView>(R.id.statsCardLongestSession).setValue(SessionStatsUtils.getFormattedValue(stats.longestSession))
                    requireView().findViewById<StatisticIconTextView>(R.id.statsCardAverageTrophiesSession).setValue(SessionStatsUtils.getValueOrNothing(stats.averageTrophyPerSession, "%.2f"))
                    requireView().findViewById<StatisticIconTextView>(R.id.statsCardAveragePerHour).setValue(SessionStatsUtils.getValueOrNothing(stats.averageTrophyPerHour, "%.2f"))

                    // Requires sessionGroupedByWeek to be non-null whenever hasSessions is true,
                    // because the builder dereferences it with !!.
                    setSessionsPerWeekData(stats)
                }
                // The listener is set again on each emission and replaces the previous one; it
                // passes the game id under the "game_id" extra.
                requireView().findViewById<MaterialButton>(R.id.statsTimeSeeAllSessions).setOnClickListener(object: View.OnClickListener {
                    override fun onClick(p0: View?) {
                        val intent = Intent(requireActivity(), SessionListActivity::class.java)
                        intent.putExtra("game_id", viewModel.game.id)
                        startActivity(intent)
                    }
                })
                // Trophy cards and the weekday and hour charts depend only on whether a first
                // trophy exists.
                requireView().findViewById<CardView>(R.id.statsTimeTrophyBreakdownBox).visibility = ViewUtils.getViewVisibilityGone(stats.firstTrophy != null)
                requireView().findViewById<CardView>(R.id.statsTimeSpeedBox).visibility = ViewUtils.getViewVisibilityGone(stats.firstTrophy != null)
                if (stats.firstTrophy != null) {
                    setTrophyPerWeekdayData(stats)
                    setTrophyPerHourOfDayData(stats)
                }
                // The empty-state card shows only when there are no trophies and no sessions.
                requireView().findViewById<CardView>(R.id.statsTimeSessionsEmptyBox).visibility = ViewUtils.getViewVisibilityGone(stats.firstTrophy == null && !stats.hasSessions)
            }
        })
        super.onViewCreated(view, savedInstanceState)
    }

    internal fun setSessionsPerWeekData(stats: SessionStatsUtils) {
        val xAxisLabel = ArrayList<String>()
        val barEntries = ArrayList<BarEntry>()
        var index = 0f
        // Bars follow the map's iteration order, with x values 0, 1, 2… matching label indexes for
        // CustomValueFormatter.
        stats.sessionGroupedByWeek!!.entries.forEach{ (key, value) ->
            var yearKey = key
            barEntries.add(BarEntry(index, value.toFloat()))
            // Only the first label keeps the full key; later keys are cut to their first five
            // characters and throw StringIndexOutOfBoundsException if shorter.
            if (index != 0f) {
                yearKey = yearKey.substring(0,5)
            }
            xAxisLabel.add(yearKey)
            index++
        }
        setChartData(requireView().findViewById(R.id.statsTimeSessionsPerWeek), barEntries, xAxisLabel)

    }
    internal fun setTrophyPerWeekdayData(stats: SessionStatsUtils) {
        val xAxisLabel = ArrayList<String>()
        val barEntries = ArrayList<BarEntry>()
        for (i in 0..6) {
            // Day i is looked up by the key at getListOfWeekDay()[i], and the bar height is that
            // day's list size; a missing map or day gives 0. Both that list and week_days need at
            // least seven items in the same day order.
            barEntries.add(BarEntry(i.toFloat(), (if (stats.groupedByDayOfWeek != null && stats.groupedByDayOfWeek!![SessionStatsUtils.getListOfWeekDay()[i]] != null) (stats.groupedByDayOfWeek!![SessionStatsUtils.getListOfWeekDay()[i]]?.size ?: 0) else 0).toFloat()))
            xAxisLabel.add(resources.getStringArray(R.array.week_days)[i])
        }
        setChartData(requireView().findViewById(R.id.statsTimeTrophiesPerDayOfWeek), barEntries, xAxisLabel)
    }

    internal fun setTrophyPerHourOfDayData(stats: SessionStatsUtils) {
        val xAxisLabel = ArrayList<String>()
        val barEntries = ArrayList<BarEntry>()
        // One bar per hour of the day, 0 to 23; hours with no trophies count as zero.
        for (i in 0..23) {
            // Keyed by hour 0 to 23; each bar is the size of that hour's list, for example three
            // trophies in the entry for 21 give a bar of 3 labelled "21h".
            barEntries.add(BarEntry(i.toFloat(), (if (stats.groupedByTimeOfDay != null && stats.groupedByTimeOfDay!![i] != null) (stats.groupedByTimeOfDay!![i]?.size ?: 0) else 0).toFloat()))
            xAxisLabel.add("${i}h")
        }
        setChartData(requireView().findViewById(R.id.statsTimeTrophiesPerHourOfDay), barEntries, xAxisLabel)
    }

    /**
     * Replaces the chart's data and restyles it on every call, so repeated emissions redraw rather
     * than stack bars.
     */
    private fun setChartData(chart: BarChart, barEntries: MutableList<BarEntry>, xAxisLabel: ArrayList<String>) {
        val barDataSet = BarDataSet(barEntries, "BarDataSet")
        barDataSet.setDrawValues(false)
        barDataSet.color = ThemeUtils.getThemeAttrColor(requireActivity(), R.attr.colorAccent)
        val barData = BarData(barDataSet)
        chart.data = barData
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM;
        chart.xAxis.setDrawGridLines(false);
        chart.xAxis.textSize = 8f;
        // Half a unit of padding on each side keeps the first and last bars, centred on 0 and n-1,
        // from being clipped at the axis edges.
        chart.xAxis.spaceMin = 0.5f
        chart.xAxis.spaceMax = 0.5f
        chart.xAxis.valueFormatter = CustomValueFormatter(xAxisLabel)
        chart.xAxis.textColor = ThemeUtils.getThemeAttrColor(requireActivity(), R.attr.listItemTitleColor)
        chart.axisRight.isEnabled = false
        chart.description.isEnabled = false
        chart.legend.isEnabled = false
        // The charts are display-only, so there is no highlighting or zooming.
        chart.setTouchEnabled(false)
        // Starting at 0 with granularity 1 keeps count axes on whole numbers.
        chart.axisLeft.axisMinimum = 0F
        chart.axisLeft.granularity = 1F
        chart.axisLeft.textColor = ThemeUtils.getThemeAttrColor(requireActivity(), R.attr.listItemTitleColor)
        // Forces a redraw with the new data and styling.
        chart.invalidate()
    }

    /**
     * Maps an x-axis value to its label by index: value.toInt() truncates, so 2.7 shows label 2,
     * and every index the axis asks for must exist in the list or get throws.
     */
    class CustomValueFormatter(private val mLabels: List<String>) : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return mLabels[value.toInt()]
        }
    }
}
