/*
 * Token value with its domain, serialized to JSON by PrefsAuthStorage.
 */
package app.session.prefs

data class Token(
    private val domain: String,
    val value: String,
)
