/*
 * Reads from shared preferences whether the chat should be read on opening, defaulting to true
 * when the key is unset.
 */
package app.settings2

import android.content.SharedPreferences
import com.google.gson.Gson

class ChatSettingsStore(private val prefs: SharedPreferences, gson: Gson) : AdvancedSettings {

    override fun isReadChatOnOpen(): Boolean {
        return prefs.getBoolean("shouldReadChatOnOpen", true)
    }

}
