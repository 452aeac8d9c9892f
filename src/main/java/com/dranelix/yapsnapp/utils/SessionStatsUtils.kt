/*
 * Builds play statistics for one game from its sessions and trophies, all computed once in the
 * constructor and exposed as public fields. The companion supplies duration formatting and turns a
 * session list into week headers followed by their sessions. Sessions are keyed by week using the
 * Monday of their week, formatted by DateUtils, so the same dates always give the same key. The
 * init block fills sessionGroupedByWeekRaw before calling getLastXWeeks, which reads that map to
 * count sessions in each of the recent weeks.
 */
package com.dranelix.yapsnapp.utils

import com.dranelix.yapsnapp.database.entities.PSNSession
import com.dranelix.yapsnapp.database.entities.PSNTrophy
import com.dranelix.yapsnapp.datatype.ISessionItem
import com.dranelix.yapsnapp.datatype.SessionListHeader
import com.dranelix.yapsnapp.datatype.SessionListItem
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.ceil

open class SessionStatsUtils(
  gameSessionList: List<PSNSession>,
  trophyList: List<PSNTrophy>) {
  companion object {
    /**
     * Shared by every helper below; each sets c.time before reading, so no earlier state carries
     * over. France's calendar starts weeks on Monday.
     */
    val c: Calendar = Calendar.getInstance(Locale.FRANCE)

    const val NB_WEEK_BACK = 6;

    // Rounds up to the next multiple of 5
    private fun timeRound(pVal: Int?): Int? = ceil((pVal ?: 0) / 5.0).toInt() * 5

    public fun getFormattedValue(session: PSNSession?): String {
      // A null session shows as a bullet instead of a time.
      if(session == null) return "\u2022"

      val retVal = timeRound(session.duration)

      // Example: 123 minutes rounds to 125, giving "2h05".
      return "%dh%02d".format((retVal ?: 0) / 60, (retVal ?: 0) % 60)
    }

    public fun getFormattedValue(duration: Int?): String {
      if(duration == null) return "\u2022"

      val retVal = timeRound(duration)

      return "%dh%02d".format((retVal ?: 0) / 60, (retVal ?: 0) % 60)
    }

    public fun getValueOrNothing(value: Double?, format: String): String = if(value == null) "\u2022" else format.format(value)

    /**
     * These are the Calendar day constants in Monday-first order, with Sunday (1) last.
     */
    public fun getListOfWeekDay(): List<Int> = arrayListOf(2, 3, 4, 5, 6, 7, 1)

    fun getSessionListForAdapter(sessions: List<PSNSession>): List<ISessionItem> {
      val retVal: MutableList<ISessionItem> = ArrayList()

      // Sorting before grouping keeps the groups in date order, since groupBy preserves first-seen
      // order. A session with no start date is filed under the current week.
      val sessionGroupedByWeek: Map<String, List<PSNSession>> = sessions.sortedBy { it.startDate }.groupBy { getWeekOfYear(it.startDate ?: Date()) }

      // Create ListItem with headers and items
      for (week: Map.Entry<String, List<PSNSession>> in sessionGroupedByWeek) {
        retVal.add(SessionListHeader(week.key, week.value.count()))

        for (session in week.value) {
          retVal.add(SessionListItem(session))
        }
      }

      return retVal
    }

    private fun getWeekOfYear(pDate: Date): String {
      c.time = pDate
      // This moves the date back to the Monday of its week, so a Sunday maps to the Monday before
      // it.
      c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)

      return DateUtils.formatDateOnlySmall(c.time)
    }
  }

  var hasSessions: Boolean = false
  var nbSessions: Int = 0
  var lastSession: PSNSession? = null
  var longestSession: PSNSession? = null
  var totalTimeSpent: Int? = null
  var averageSession: Int? = null
  var averageTrophyPerHour: Double? = null
  var averageTrophyPerSession: Double? = null
  public var sessionGroupedByWeekRaw: Map<String, List<PSNSession>>? = null
  var sessionGroupedByWeek: MutableMap<String, Int>? = LinkedHashMap()

  var firstTrophy: PSNTrophy? = null
  var lastTrophy: PSNTrophy? = null

  var nbOfDaysForTrophies: Long? = null

  var groupedByDayOfWeek: Map<Int, List<PSNTrophy>>? = null
  var groupedByTimeOfDay: Map<Int, List<PSNTrophy>>? = null

  init {
    hasSessions = gameSessionList.isNotEmpty()


    nbSessions = gameSessionList.size

    if(hasSessions) {
      // The !! holds because the list is non-empty; a session without an end date counts as time
      // 0.
      lastSession = gameSessionList.maxByOrNull { it.endDate?.time ?: 0L }!!
      longestSession = gameSessionList.maxByOrNull { it.duration ?: 0 }!!

      totalTimeSpent = gameSessionList.sumBy { it.duration ?: 0 }


      // Example: durations 50 and 71 average 60.5, which truncates to 60 and stays 60 after
      // rounding.
      averageSession = timeRound(gameSessionList.map { it.duration ?: 0 }.average().toInt())

      // Example: 12 earned trophies over 240 minutes gives 3.0 per hour; with zero total minutes
      // the value stays null.
      averageTrophyPerHour = if ((totalTimeSpent ?: 0) > 0) trophyList.count { it.isEarned }.toDouble() / ((totalTimeSpent ?: 1) / 60.0) else null
      averageTrophyPerSession = trophyList.count { it.isEarned }.toDouble() / gameSessionList.size



      sessionGroupedByWeekRaw = gameSessionList.sortedBy { it.startDate }.groupBy { getWeekOfYear(it.startDate ?: Date()) }

      // This must run after sessionGroupedByWeekRaw is set, because getLastXWeeks reads it.
      getLastXWeeks(pDate = lastSession!!.startDate ?: Date(), nbWeekBack = NB_WEEK_BACK)
    }

    if(trophyList.isNotEmpty()) {


      // sortedBy puts null dates first, so firstOrNull and lastOrNull skip past them.
      firstTrophy = trophyList.sortedBy { it.dateEarned }.firstOrNull { it.dateEarned != null }
      lastTrophy = trophyList.sortedBy { it.dateEarned }.lastOrNull { it.dateEarned != null }

      // Whole days between the first and last trophy, rounded up, so 1.2 days becomes 2.
      nbOfDaysForTrophies =
          ceil(((lastTrophy?.dateEarned?.time
              ?: 0L) - (firstTrophy?.dateEarned?.time ?: 0L)) / 1000.toDouble() / 60 / 60 / 24).toLong()

      groupedByDayOfWeek = trophyList.filter { it.dateEarned != null }.groupBy { getDayOfWeek(it.dateEarned ?: Date()) }

      groupedByTimeOfDay = trophyList.filter { it.dateEarned != null }.groupBy { getHourOfDay(it.dateEarned ?: Date()) }
    }
  }

  private fun getDayOfWeek(pDate: Date): Int {
    c.time = pDate

    // Returns 1 for Sunday through 7 for Saturday.
    return c.get(Calendar.DAY_OF_WEEK)
  }

  private fun getHourOfDay(pDate: Date): Int {
    c.time = pDate

    return c.get(Calendar.HOUR_OF_DAY)
  }

  private fun getLastXWeeks(pDate: Date, nbWeekBack: Int) {
    c.time = pDate
    c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)

    val lastWeeks: MutableList<String> = ArrayList()

    // The range is inclusive, so NB_WEEK_BACK of 6 yields 7 weeks. Inserting at index 0 puts the
    // oldest week first.
    for(i in 0..nbWeekBack) {
      lastWeeks.add(0, DateUtils.formatDateOnlySmall(c.time))

      c.add(Calendar.DATE, -7)
    }

    for(week in lastWeeks) {
      val length = if(sessionGroupedByWeekRaw!![week] != null) sessionGroupedByWeekRaw!!.getValue(week).size else 0

      // Weeks with no sessions are stored as 0, and the LinkedHashMap keeps them in
      // oldest-to-newest order.
      sessionGroupedByWeek!![week] = length
    }
  }

  private fun getWeekOfYear(pDate: Date): String {
    c.time = pDate
    c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)

    return DateUtils.formatDateOnlySmall(c.time)
  }
}
