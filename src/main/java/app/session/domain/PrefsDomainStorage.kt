/*
 * Stores the domain under the key "domain". A null assignment or clear removes the key, so get
 * then returns null.
 */
package app.session.domain

import android.content.SharedPreferences

class PrefsDomainStorage(private val sp: SharedPreferences) : DomainStorage {
    companion object {
        private const val KEY_DOMAIN = "domain"
    }

    override var domain: String?
        get() = sp.getString(KEY_DOMAIN, null)
        set(value) = sp.edit().putString(KEY_DOMAIN, value).apply()

    override fun clear() {
        sp.edit().remove(KEY_DOMAIN).apply()
    }
}
