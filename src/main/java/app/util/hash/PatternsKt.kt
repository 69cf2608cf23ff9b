/*
 * Joins every VideoService filter pattern with "|" and searches the string. A null string or an
 * empty filter list gives false.
 */
package app.util.hash

import video.VideoService

fun String?.matchesAnyPattern(): Boolean {
    if (this == null) return false
    val combinedPattern = VideoService.filters.all()
        .ifEmpty { return false }
        .map { it.pattern }
        .joinToString("|")

    return Regex(combinedPattern).containsMatchIn(this)
}
