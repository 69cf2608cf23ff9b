/*
 * Contract for user and device session values; it is implemented by SharedPrefsUserPrefs.
 */
package data.user

import com.synevik.library.core.models.user.HCUser

interface UserPrefs {
    var userId: Int?

    var deviceId: Int

    /**
     * Holds the device id and whether the live-info flag is set.
     */
    val deviceInfo: Pair<Int, Boolean>

    var lastChat: Int?

    fun clearLastChat() {
        lastChat = null
    }

    var lastChatBroadcast: Boolean

    var user: HCUser?

    var chatScreen: String?

    var userModelId: String?

    fun clearUserModelId()

    fun clear(clearAll: Boolean = false)
}
