/*
 * Holds notification sound and vibration preferences; a null uri always reads as the system
 * default notification URI, and name is set only through the three-argument constructor.
 */
package app.notifications.ringtone

import android.media.RingtoneManager

open class RingtoneSettings {

    var isSoundEnabled = false

    var isVibrationEnabled = false

    var uri: String? = null
        get() = field ?: RingtoneManager.getDefaultUri(
            RingtoneManager.TYPE_NOTIFICATION
        ).toString()

    var name: String? = null
        private set

    var label: String? = null

    constructor() {
        uri = RingtoneManager.getDefaultUri(
            RingtoneManager.TYPE_NOTIFICATION
        ).toString()
    }

    constructor(uri: String, name: String, label: String?) {
        this.uri = uri
        this.name = name
        this.label = label
    }
}
