/*
 * Stores the domain under the key "domain". apply writes in the background, yet a read right after
 * sees the new value.
 */
package app.settings

import android.content.SharedPreferences

class PrefsDomainStore(private val prefs: SharedPreferences) : DomainStore {

    override var domain: String?
        get() = prefs.getString(KEY_DOMAIN, null)
        set(value) {
            prefs.edit().putString(KEY_DOMAIN, value).apply()
        }

    companion object {
        private const val KEY_DOMAIN = "domain"
    }
}
