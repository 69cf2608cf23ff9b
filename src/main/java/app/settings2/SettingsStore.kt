/*
 * Implements PreferencesStore over SharedPreferences, storing the boolean flags directly and the
 * options and app attributes as Gson JSON strings. Every write uses apply(), so later reads see
 * the value at once while the disk write happens in the background.
 */
package app.settings2

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.remote.application.AppAttributes

class SettingsStore(private val prefs: SharedPreferences, private val gson: Gson) : PreferencesStore{

    /**
     * Unset keys read as false for attachments and branding, but as true for chat rating.
     */
    override var  isAttachmentsEnabled: Boolean
        get() = prefs.getBoolean(ATTACHMENTS_KEY, false)
        set(value) {
            prefs.edit().putBoolean(ATTACHMENTS_KEY, value).apply()
        }

    override var isChatRatingEnabled: Boolean
        get() = prefs.getBoolean(CHAT_RATING_KEY, true)
        set(value) { prefs.edit().putBoolean(CHAT_RATING_KEY, value).apply() }

    override var isBrandingEnabled: Boolean
        get() = prefs.getBoolean(BRANDING_KEY, false)
        set(value) { prefs.edit().putBoolean(BRANDING_KEY, value).apply() }

    override var options: HCOptions?
        get() {
            val str = prefs.getString(OPTIONS_KEY, null)
            // A missing key gives a null string, which Gson turns into null; malformed JSON
            // throws, is logged and also yields null.
            return try {
                gson.fromJson(str, HCOptions::class.java)?.apply {
                    theme = theme
                    theme.invalidate()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        set(value) {
            // Assigning null leaves the stored options unchanged, and only clear() removes them.
            if (value == null) return
            prefs.edit().putString(OPTIONS_KEY, gson.toJson(value)).apply()
        }

    override fun setAppAttributes(attributes: AppAttributes?) {
        // Null removes the stored attributes rather than writing a null JSON value.
        if (attributes == null) {
            prefs.edit().remove(APPLICATION_DATA).apply()
        } else {
            prefs.edit().putString(APPLICATION_DATA, gson.toJson(attributes)).apply()
        }
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val ATTACHMENTS_KEY = "attachments"
        private const val BRANDING_KEY = "branding"
        private const val APPLICATION_DATA = "application_data"
        private const val OPTIONS_KEY = "options_data"
        private const val CHAT_RATING_KEY = "chat_rating"
    }
}
