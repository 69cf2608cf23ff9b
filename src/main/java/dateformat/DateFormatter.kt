package dateformat

import android.content.Context
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** The date formats the app uses: by pattern, by style, or by pattern in a time zone. */
object DateFormatter {

    fun forPattern(pattern: String, locale: Locale): DateFormat = SimpleDateFormat(pattern, locale)

    fun forDateStyle(style: Int): DateFormat = DateFormat.getDateInstance(style)

    fun forDateTimeStyle(dateStyle: Int, timeStyle: Int): DateFormat =
        DateFormat.getDateTimeInstance(dateStyle, timeStyle)

    fun forPatternWithZone(pattern: String, zone: TimeZone, locale: Locale): DateFormat =
        SimpleDateFormat(pattern, locale).apply { timeZone = zone }
}

/** The device's own date format, as the user set it. */
class LocalizedDateFormatter {

    fun withContext(context: Context?): DateFormat =
        if (context != null) android.text.format.DateFormat.getDateFormat(context) else DateFormat.getDateInstance()
}
