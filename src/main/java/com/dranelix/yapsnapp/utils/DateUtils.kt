/*
 * Turns dates into display strings and parses server date strings, with one shared
 * SimpleDateFormat per pattern held by this object. Null input gives an empty string, "-", null or
 * false instead of an exception, and parse failures return null. getTimeAgo sorts the time elapsed
 * since a date into localized relative phrases. isSameDay, sameMinute and thisYear compare dates
 * by calendar fields or formatted text in the default time zone.
 */
package com.dranelix.yapsnapp.utils

import android.content.Context
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Convenience wrapper for SimpleDateFormat.
 *
 */
object DateUtils {
    /**
     * The Z is quoted, so it is matched as literal text, and the time zone comes from the
     * formatter's own setting.
     */
    val w3C_FULL_JSON_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"

    /**
     * parseW3CDate and formatToW3cFullJsonDate share this formatter. Once formatToW3cFullJsonDate
     * sets it to UTC, later parses also read strings as UTC.
     */
    private val sdp = SimpleDateFormat(w3C_FULL_JSON_DATE_FORMAT)
    /**
     * It is a var so format can replace it when the string resource changes. It is built from the
     * application instance, so that instance must exist before this object is first used.
     */
    private var sdf: SimpleDateFormat = SimpleDateFormat(YaPSNappApplication.instance.getString(R.string.global_date_format))
    private val sdnf = SimpleDateFormat("yyyyMMdd HH:mm")
    private val sdfdo = SimpleDateFormat("dd/MM/yyyy")
    private val sdfdosmall = SimpleDateFormat("dd/MM/yy")
    private val sdfto = SimpleDateFormat("HH:mm")
    private val sdfdofull = SimpleDateFormat("dd MMM")
    private val sdfdofullyear = SimpleDateFormat("dd MMM yyyy")
    /**
     * Two dates that format to the same text fall in the same minute of the same day in the
     * default zone.
     */
    private val sameMin = SimpleDateFormat("yyyyMMddHHmm")
    private val sameYear = SimpleDateFormat("yyyy")

    fun sameMinute(pFirstDate: Date?, pSecondDate: Date?): Boolean =
            pFirstDate != null && pSecondDate != null && sameMin.format(pFirstDate) == sameMin.format(pSecondDate)

    fun thisYear(pFirstDate: Date?): Boolean =
            pFirstDate != null && sameYear.format(pFirstDate) == sameYear.format(Date())

    /**
     * Moves a calendar set to now back 24 hours and returns that moment in epoch milliseconds.
     */
    fun last24h(): Long {
        val cal: Calendar = Calendar.getInstance()
        cal.add(Calendar.HOUR, -24)
        return cal.timeInMillis
    }

    fun parseNotificationDate(pDate: String?): Date? =
            if (pDate.isNullOrEmpty()) {
                null
            } else {
                try {
                    // Expects eight date digits, a space and HH:mm. Text that doesn't fit throws
                    // ParseException, which is turned into null.
                    sdnf.parse(pDate)
                } catch (e: ParseException) {
                    null
                }
            }

    fun parseW3CDate(pDate: String?): Date? =
            if (pDate.isNullOrEmpty()) {
                null
            } else {
                try {
                    sdp.parse(pDate)
                } catch (e: ParseException) {
                    null
                }
            }

    /**
     * A date from today shows only the time (HH:mm), an older one shows dd/MM/yy, and a null date
     * shows nothing.
     */
    fun formatForConversationList(pDate: Date?): String =
            when {
                pDate == null -> ""
                android.text.format.DateUtils.isToday(pDate.time) -> formatTimeOnly(pDate)
                else -> formatDateOnlySmall(pDate)
            }

    fun format(pDate: Date?): String =
            if (pDate == null) {
                ""
            } else {
                // The pattern is compared on every call, so a changed string resource, for example
                // after a locale switch, replaces the cached formatter.
                if (sdf.toPattern() != YaPSNappApplication.instance.getString(R.string.global_date_format)) {
                    sdf = SimpleDateFormat(YaPSNappApplication.instance.getString(R.string.global_date_format))
                }
                sdf.format(pDate)
            }

    fun formatDateOnly(pDate: Date?): String =
            if (pDate == null) {
                ""
            } else {
                sdfdo.format(pDate)
            }

    fun formatDateOnlyText(pDate: Date?): String =
            if (pDate == null) {
                ""
            } else {
                // Dates in the current year leave out the year (dd MMM), and dates in other years
                // include it.
                if (thisYear(pDate)) {
                    sdfdofull.format(pDate)
                } else {
                    sdfdofullyear.format(pDate)
                }
            }

    /**
     * Unlike the other formatters, a null date gives "-" instead of an empty string.
     */
    fun formatDateOnlySmall(pDate: Date?): String =
            if (pDate == null) {
                "-"
            } else {
                sdfdosmall.format(pDate)
            }

    fun formatTimeOnly(pDate: Date?): String =
            if (pDate == null) {
                ""
            } else {
                sdfto.format(pDate)
            }

    fun formatToW3cFullJsonDate(pDate: Date?): String =
            if (pDate == null) {
                ""
            } else {
                // Setting UTC makes the literal Z in the output correct. The zone stays set on sdp
                // after this call.
                sdp.timeZone = TimeZone.getTimeZone("UTC")
                sdp.format(pDate)
            }

    fun getTimeAgo(pCtx: Context, pDate: Date?): String {

        if (pDate == null) {
            return ""
        }

        // date milliseconds to "time ago" method
        val now = Date().time
        val timestamp = pDate.time

        val timestampAgo: String
        // Integer division truncates, so 119 s counts as 1 minute. A future date gives a negative
        // delta, which falls into the just-now case.
        val deltaSeconds = (now - timestamp) / 1000
        val deltaMinutes = deltaSeconds / 60
        timestampAgo = when {
            deltaSeconds < 5 -> {
                pCtx.getString(R.string.time_just_now)    // just now
            }
            deltaSeconds < 60 -> {
                pCtx.getString(R.string.time_seconds_ago, deltaSeconds)  // X seconds ago
            }
            deltaSeconds < 120 -> {
                pCtx.getString(R.string.time_one_minute_ago)   // one minute ago
            }
            deltaMinutes < 60 -> {
                pCtx.getString(R.string.time_minutes_ago, deltaMinutes) // x minutes ago
            }
            deltaMinutes < 120 -> {
                pCtx.getString(R.string.time_one_hour_ago)   // one hour ago
            }
            // 2880 minutes is 48 hours, so up to 47 hours is shown in hours. For example, 150
            // minutes gives 150/60 = 2 hours.
            deltaMinutes < 2880 -> {
                pCtx.getString(R.string.time_hours_ago, (deltaMinutes / 60).toInt())// x hours ago
            }
            deltaMinutes < 10080 -> {
                pCtx.getString(R.string.time_days_ago, (deltaMinutes / 1440).toInt()) // x days ago
            }
            deltaMinutes < 20160 -> {
                pCtx.getString(R.string.time_one_week_ago) // week ago
            }
            // 44640 minutes is 31 days. Weeks are whole 10080-minute blocks, so 30 days gives 4
            // weeks.
            deltaMinutes < 44640 -> {
                pCtx.getString(R.string.time_weeks_ago, (deltaMinutes / 10080).toInt()) // x weeks ago
            }
            deltaMinutes < 87840 -> {
                pCtx.getString(R.string.time_one_month_ago) // a month ago
            }
            // A month counts as 30 days (43200 minutes), so 100000 minutes gives 2 months. This
            // case ends at 525960 minutes, which is 365.25 days.
            deltaMinutes < 525960 -> {
                pCtx.getString(R.string.time_months_ago, (deltaMinutes / 43200).toInt())  // x months ago
            }
            // 1052640 minutes is two 365.25-day years. Past that, years are counted in 365-day
            // blocks of 525600 minutes.
            deltaMinutes < 1052640 -> {
                pCtx.getString(R.string.time_one_year_ago) // a year ago
            }
            else -> {
                pCtx.getString(R.string.time_years_ago, (deltaMinutes / 525600).toInt()) // x years ago
            }
        }

        return timestampAgo
    }

    /**
     * Check if 2 dates are on the same day
     *
     * @param d1 : first date
     * @param d2 : second date
     * @return true if both date are on the same day
     */
    fun isSameDay(d1: Date?, d2: Date?): Boolean {
        // If either date is null the result is false. Otherwise year, month and day of month are
        // compared in the default calendar and time zone.
        if (d1 != null && d2 != null) {
            val c1 = Calendar.getInstance()
            val c2 = Calendar.getInstance()
            c1.time = d1
            c2.time = d2

            return c1[Calendar.YEAR] == c2[Calendar.YEAR]
                    && c1[Calendar.MONTH] == c2[Calendar.MONTH]
                    && c1[Calendar.DAY_OF_MONTH] == c2[Calendar.DAY_OF_MONTH]
        }
        return false
    }

}
