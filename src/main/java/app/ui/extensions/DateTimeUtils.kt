/*
 * Formats, parses and compares epoch-millisecond times, building a DateFormatter for each call.
 * The 12/24-hour flag is the only shared mutable state: setUse24Hour changes what getTimePattern
 * and formatTime return for every later caller. A null timestamp is usually read as 0, the epoch,
 * when formatting, and as false in comparisons. Parsing returns 0 on null input or on a
 * ParseException, so 0 cannot be told apart from a failure.
 */
package app.ui.extensions

import android.content.Context
import android.text.format.DateUtils
import dateformat.DateFormatter
import dateformat.LocalizedDateFormatter
import java.text.DateFormat
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateTimeUtils {

    fun now(): Long {
        return System.currentTimeMillis()
    }

    fun formatNow(pattern: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"): String {
        return DateFormatter.forPattern(pattern, Locale.ENGLISH).format(now())
    }

    fun isInCurrentWeek(date: Long?): Boolean {
        // Both calendars are moved to the Monday of their own week, then YEAR and WEEK_OF_YEAR are
        // compared together, so the same week number in another year does not match.
        val cal1 = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        }
        val cal2 = Calendar.getInstance().apply {
            // A null date is read as epoch 0.
            timeInMillis = date ?: 0
            set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        }
        return cal1[Calendar.YEAR] == cal2[Calendar.YEAR] &&
                cal1[Calendar.WEEK_OF_YEAR] == cal2[Calendar.WEEK_OF_YEAR]
    }

    fun isToday(date: Long): Boolean {
        return DateUtils.isToday(date)
    }

    fun isYesterday(timestamp: Long?): Boolean {
        if (timestamp == null) return false
        val formatter = DateFormatter.forPattern("yyyyMMdd", Locale.ENGLISH)
        val formattedDate = formatter.format(timestamp)
        // Yesterday is found as now minus 86 400 000 ms (24 hours), then compared as a yyyyMMdd
        // string in the formatter's zone, so only the calendar day matters and not the time of
        // day.
        val formattedYesterday = formatter.format(System.currentTimeMillis() - 86400000)
        return formattedDate == formattedYesterday
    }

    fun isSameDay(timestamp1: Long?, timestamp2: Long?): Boolean {
        if (timestamp1 == null) return false
        if (timestamp2 == null) return false
        val formatter = DateFormatter.forPattern("yyyyMMdd", Locale.ENGLISH)
        val formattedDate1 = formatter.format(timestamp1)
        // Same day means equal yyyyMMdd strings. For example, 23:59 and 00:01 on consecutive dates
        // differ, even though they are two minutes apart.
        val formattedDate2 = formatter.format(timestamp2)
        return formattedDate1 == formattedDate2
    }

    /**
     * Read by getTimePattern on every call, so a change takes effect at once for formatTime
     * everywhere.
     */
    private var use24Hour: Boolean = false

    fun setUse24Hour(value: Boolean) {
        use24Hour = value
    }

    fun getTimePattern(): String {
        return if (use24Hour) "HH:mm" else "h:mm a"
    }

    fun formatDateStyle(time: Long?, style: Int = DateFormat.FULL): String {
        val formatter = DateFormatter.forDateStyle(style)
        // Only the first character is upper-cased, which covers locales that write weekday or
        // month names in lower case.
        return TextUtils2.capitalize(formatter.format(time))
    }

    fun formatDateTime(time: Long?, dateStyle: Int = DateFormat.FULL, timeStyle: Int = DateFormat.MEDIUM): String {
        val formatter = DateFormatter.forDateTimeStyle(dateStyle, timeStyle)
        return TextUtils2.capitalize(formatter.format(time))
    }

    fun parseToMillis(
        date: String?,
        pattern: String = "yyyy-MM-dd",
        localeCode: String = "en"
    ): Long {
        date ?: return 0L
        return try {
            val dateFormat = DateFormatter.forPatternWithZone(
                pattern = pattern,
                zone = TimeZone.getDefault(),
                locale = Locale(localeCode)
            )
            dateFormat.parse(date)?.time ?: 0L
        } catch (e: ParseException) {
            0L
        }
    }

    fun parseWithPatterns(datetime: String?, vararg pattern: String): Long {
        datetime ?: return 0L
        for (item in pattern) {
            val result = parseToMillis(date = datetime, pattern = item)
            // Patterns are tried in the given order and the first positive result wins. A string
            // that parses to 0 or to a time before 1970 counts as a failure, and the next pattern
            // is tried.
            if (result > 0) return result
        }
        return 0L
    }

    fun toSecondsDotMillis(timestamp: Long): String {
        // The decimal string is split so its last three digits become the millis and up to ten
        // digits before them become the seconds. For example, 1700000000123 gives
        // "1700000000.123". A value with fewer than three digits has no match and falls back to
        // the formatted string.
        val regex = Regex("(\\d{0,10})(\\d{3})")
        val matchResult = regex.find(timestamp.toString()) ?: return timestamp.formatWithZone(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", localeCode = "en")
        val seconds = matchResult.groups[1]?.value ?: return timestamp.formatWithZone(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", localeCode = "en")
        val millis = matchResult.groups[2]?.value ?: return timestamp.formatWithZone(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", localeCode = "en")

        return "$seconds.$millis"
    }

    /**
     * Uses the current 12/24-hour setting with the default locale and time zone.
     */
    fun formatTime(time: Long?): String = time.formatWithZone(pattern = getTimePattern())

    fun Long?.formatWithZone(
        pattern: String = "yyyy-MM-dd",
        localeCode: String = Locale.getDefault().language,
        timezone: TimeZone = TimeZone.getDefault()
    ): String {
        val date = this ?: 0L
        return DateFormatter.forPatternWithZone(
            pattern = pattern,
            zone = timezone,
            locale = Locale(localeCode)
        ).format(date)
    }

    fun formatLocalizedDate(time: Long?, context: Context?): String {
        val timestamp = time ?: 0L
        return try {
            // Any exception from building or using the formatter is printed and turned into an
            // empty string.
            val formatter = LocalizedDateFormatter().withContext(context)
            val date = Date(timestamp)
            formatter.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
