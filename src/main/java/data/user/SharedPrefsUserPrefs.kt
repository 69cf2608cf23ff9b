/*
 * Stores user session values in SharedPreferences and commits every write asynchronously with
 * apply. Int values use -1 to mean absent, and the user object is stored as Gson JSON. Setting
 * deviceId also writes a live-info flag, which deviceInfo returns paired with the id. clear either
 * wipes the whole file or removes only user keys, leaving the device id and its flag in place.
 */
package data.user

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.core.models.user.HCUser

private const val KEY_USER = "user"
private const val KEY_USER_ID = "user_id"
private const val KEY_DEVICE_ID = "device_id"
private const val KEY_USER_MODEL_ID = "user_model_id"
private const val KEY_DEVICE_ID_LIVE_INFO = "device_id_live_info"
private const val KEY_LAST_CHAT = "last_chat"
private const val KEY_LAST_CHAT_BROADCAST = "last_chat_broadcast"
private const val KEY_CHAT_SCREEN = "chat_screen"

internal class SharedPrefsUserPrefs(
    private val prefs: SharedPreferences,
    private val gson: Gson
) : UserPrefs {

    /**
     * Any negative stored value reads as null, and writing null stores -1. A stored 0 reads as 0,
     * and a stored -1 reads as null.
     */
    override var userId: Int?
        get() = prefs.getInt(KEY_USER_ID, -1).takeIf { it >= 0 }
        set(value) {
            prefs.edit().putInt(KEY_USER_ID, value ?: -1).apply()
        }

    /**
     * This value is not mapped to null, so -1 is returned when no id has been saved.
     */
    override var deviceId: Int
        get() = prefs.getInt(KEY_DEVICE_ID, -1)
        set(value) {
            with(prefs.edit()) {
                // The live-info flag is set whenever the stored device id changes
                val currentDeviceId = deviceId
                // Stored 7 and set to 7 removes the flag. Stored 7 and set to 8 puts true. Nothing
                // stored (-1) and set to -1 also puts true.
                if (currentDeviceId != -1 && currentDeviceId == value) {
                    remove(KEY_DEVICE_ID_LIVE_INFO)
                } else {
                    putBoolean(KEY_DEVICE_ID_LIVE_INFO, true)
                }
                putInt(KEY_DEVICE_ID, value)
                apply()
            }
        }

    override val deviceInfo: Pair<Int, Boolean>
        get() {
            val fromLiveInfo = prefs.getBoolean(KEY_DEVICE_ID_LIVE_INFO, false)
            val deviceId = deviceId
            return Pair(deviceId, fromLiveInfo)
        }

    override var lastChat: Int?
        get() = prefs.getInt(KEY_LAST_CHAT, -1).takeIf { it >= 0 }
        set(value) {
            prefs.edit().putInt(KEY_LAST_CHAT, value ?: -1).apply()
        }

    override var lastChatBroadcast: Boolean
        get() = prefs.getBoolean(KEY_LAST_CHAT_BROADCAST, false)
        set(value) {
            prefs.edit().putBoolean(KEY_LAST_CHAT_BROADCAST, value).apply()
        }

    override var user: HCUser?
        get() = prefs.getString(KEY_USER, null)?.let {
            gson.fromJson(it, HCUser::class.java)
        }
        set(value) {
            // Assigning null leaves the stored user as it was; use clear to remove it.
            value?.let {
                prefs.edit().putString(KEY_USER, gson.toJson(value)).apply()
            }
        }

    override var chatScreen: String?
        get() = prefs.getString(KEY_CHAT_SCREEN, null)
        set(value) {
            prefs.edit().putString(KEY_CHAT_SCREEN, value).apply()
        }

    override var userModelId: String?
        get() = prefs.getString(KEY_USER_MODEL_ID, null)
        set(value) {
            var chatId = value
            // A blank or empty string is treated like null, so the key is removed rather than an
            // empty value being stored.
            if (chatId.isNullOrBlank()) {
                chatId = null
            }
            if (chatId != null) {
                prefs.edit().putString(KEY_USER_MODEL_ID, chatId).apply()
            } else {
                prefs.edit().remove(KEY_USER_MODEL_ID).apply()
            }
        }

    override fun clearUserModelId() {
        userModelId = null
    }

    override fun clear(clearAll: Boolean) {
        if (clearAll) {
            prefs.edit().clear().apply()
        } else {
            // The device id and live-info keys are kept, so deviceInfo still works after a partial
            // clear.
            prefs.edit()
                .remove(KEY_USER)
                .remove(KEY_USER_ID)
                .remove(KEY_USER_MODEL_ID)
                .remove(KEY_CHAT_SCREEN)
                .remove(KEY_LAST_CHAT)
                .remove(KEY_LAST_CHAT_BROADCAST)
                .apply()
        }
    }
}
