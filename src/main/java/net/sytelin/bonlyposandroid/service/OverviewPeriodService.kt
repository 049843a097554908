/*
 * Computes the time range and a localized label for each overview period, using Berlin time
 * whatever the device zone is. Both public methods start from today's local midnight with ISO week
 * rules. They then move to the first day of the current or previous week or month. The range ends
 * at the start of the following period and is returned as offset timestamps. Week labels show the
 * ISO week number and week-year, and month labels show the localized month name.
 */
package net.sytelin.bonlyposandroid.service

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

import net.sytelin.bonlyposandroid.screens.OverviewPeriod

object OverviewPeriodService {

    /**
     * after is the first instant of the period and before is the first instant of the next one.
     */
    data class Bounds(val after: String, val before: String)

    private val berlin: TimeZone = TimeZone.getTimeZone("Europe/Berlin")

    /**
     * XXX prints the Berlin offset, such as +01:00 in winter or +02:00 in summer, so each bound
     * names local midnight exactly.
     */
    private val iso: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).apply { timeZone = berlin }

    fun boundsFor(period: OverviewPeriod): Bounds {
        // ISO-8601 weeks: start on Monday, first week has at least 4 days
        val cal = Calendar.getInstance(berlin, Locale.GERMANY).apply {
            firstDayOfWeek = Calendar.MONDAY
            minimalDaysInFirstWeek = 4
            // Zeroing the time first means every clone below starts at local midnight, so all
            // bounds fall on day boundaries.
            zeroTimeOfDay()
        }
        return when (period) {
            OverviewPeriod.THIS_WEEK -> {
                // With Monday as the first weekday, setting DAY_OF_WEEK stays within the current
                // week, so a Sunday moves back six days rather than forward one.
                val start = (cal.clone() as Calendar).apply { set(Calendar.DAY_OF_WEEK, Calendar.MONDAY) }
                // Adding days keeps wall-clock midnight, so a week that spans a DST switch lasts
                // 167 or 169 hours.
                val end = (start.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 7) }
                Bounds(iso.format(start.time), iso.format(end.time))
            }
            OverviewPeriod.LAST_WEEK -> {
                val thisMon = (cal.clone() as Calendar).apply { set(Calendar.DAY_OF_WEEK, Calendar.MONDAY) }
                val start = (thisMon.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, -7) }
                Bounds(iso.format(start.time), iso.format(thisMon.time))
            }
            OverviewPeriod.THIS_MONTH -> {
                val start = (cal.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
                // Adding a month from day 1 rolls December into January of the next year.
                val end = (start.clone() as Calendar).apply { add(Calendar.MONTH, 1) }
                Bounds(iso.format(start.time), iso.format(end.time))
            }
            OverviewPeriod.LAST_MONTH -> {
                val thisMonth = (cal.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
                val start = (thisMonth.clone() as Calendar).apply { add(Calendar.MONTH, -1) }
                Bounds(iso.format(start.time), iso.format(thisMonth.time))
            }
        }
    }

    private fun Calendar.zeroTimeOfDay() {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    fun labelFor(period: OverviewPeriod, lang: String): String {
        val base = GregorianCalendar(berlin, Locale.GERMANY).apply {
            firstDayOfWeek = Calendar.MONDAY
            minimalDaysInFirstWeek = 4
            zeroTimeOfDay()
        }
        // The week branches return directly, and only the month branches fall through to
        // formatMonth with the chosen calendar.
        val cal = when (period) {
            OverviewPeriod.THIS_WEEK -> {
                val c = (base.clone() as GregorianCalendar).apply { set(Calendar.DAY_OF_WEEK, Calendar.MONDAY) }
                // weekYear is used instead of YEAR to match the ISO week, because a Monday late in
                // December can start week 1 of the next week-year.
                return formatWeek(lang, c.get(Calendar.WEEK_OF_YEAR), c.weekYear)
            }
            OverviewPeriod.LAST_WEEK -> {
                val c = (base.clone() as GregorianCalendar).apply {
                    set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                    add(Calendar.DAY_OF_MONTH, -7)
                }
                return formatWeek(lang, c.get(Calendar.WEEK_OF_YEAR), c.weekYear)
            }
            OverviewPeriod.THIS_MONTH -> (base.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
            OverviewPeriod.LAST_MONTH -> (base.clone() as Calendar).apply {
                set(Calendar.DAY_OF_MONTH, 1)
                add(Calendar.MONTH, -1)
            }
        }
        return formatMonth(lang, cal)
    }

    /**
     * Unknown language codes fall back to the English prefix. For "de" and week 5 the result is
     * "KW 5, " followed by the week-year.
     */
    private fun formatWeek(lang: String, weekNum: Int, weekYear: Int): String {
        val prefix = when (lang) {
            "de" -> "KW"
            "fr" -> "Semaine"
            "pl" -> "Tydzień"
            "cs" -> "Týden"
            "vi" -> "Tuần"
            "ar" -> "أسبوع"
            "uk" -> "Тиждень"
            "en" -> "Week"
            else -> "Week"
        }
        return "$prefix $weekNum, $weekYear"
    }

    private fun formatMonth(lang: String, cal: Calendar): String {
        val locale = when (lang) {
            "de" -> Locale.GERMAN
            "fr" -> Locale.FRENCH
            "pl" -> Locale("pl")
            "cs" -> Locale("cs")
            "vi" -> Locale("vi")
            "ar" -> Locale("ar")
            "uk" -> Locale("uk", "UA")
            "en" -> Locale.ENGLISH
            else -> Locale.ENGLISH
        }
        // LLLL is the standalone month name, which in Polish, Czech or Ukrainian differs from the
        // form used inside a full date.
        val fmt = SimpleDateFormat("LLLL yyyy", locale).apply { timeZone = berlin }
        return fmt.format(cal.time)
    }
}
