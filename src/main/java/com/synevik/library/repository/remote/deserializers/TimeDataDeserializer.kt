/*
 * Converts one JSON time value into a TimeData holding milliseconds. A JSON null yields an
 * untouched TimeData. Otherwise the text is tried in turn as whole seconds, then as seconds with a
 * three-digit fraction, and finally as date text against three patterns ordered from most to least
 * precise.
 */
package com.synevik.library.repository.remote.deserializers

import com.google.gson.JsonDeserializer
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.synevik.library.repository.models.time.TimeData
import app.ui.extensions.DateTimeUtils
import java.lang.reflect.Type

internal class TimeDataDeserializer : JsonDeserializer<TimeData> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): TimeData {
        // Returned as is for a JSON null, so it keeps whatever timestamp TimeData starts with.
        val timeData = TimeData()
        if (json.isJsonNull) {
            return timeData
        }

        // A JSON number gives its digits here, so numeric and quoted timestamps take the same
        // path.
        val timeString = json.asString
        // Plain numbers are seconds, stored as milliseconds
        val timestamp = timeString.toLongOrNull()?.times(1000)
        // For example, "1234567890" becomes 1234567890000; text with a fraction or date characters
        // fails toLongOrNull and lands in this branch.
        if (timestamp == null) {
            // Seconds with a three-digit fraction: dropping the dot gives milliseconds
            if (timeString.matches(Regex("\\d{10}\\.\\d{3}"))) {
                // For example, "1234567890.123" becomes 1234567890123, while "123.5" does not
                // match the pattern and falls through to the date patterns.
                timeData.setTimestamp(
                    timeString
                        .replace(".", "")
                        .toLongOrNull()
                        ?: 0L
                )
            } else {
                // Longer patterns come first so a value with seconds or milliseconds is not cut
                // short by the minute-only pattern; the result for unparseable text is up to
                // parseWithPatterns.
                timeData.setTimestamp(
                    DateTimeUtils.parseWithPatterns(
                        timeString,
                        "yyyy-MM-dd HH:mm:ss.SSS",
                        "yyyy-MM-dd HH:mm:ss",
                        "yyyy-MM-dd HH:mm"
                    )
                )
            }
        } else {
            timeData.setTimestamp(timestamp)
        }

        return timeData
    }
}
