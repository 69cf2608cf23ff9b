/*
 * Holds one notification type's sound, vibration, LED and priority settings; only isMuted can
 * change.
 */
package app.notification.sound

class NotificationSound(
    val type: String,
    val sound: String,
    val isVibrationEnabled: Boolean,
    var isMuted: Boolean,
    val isLedEnabled: Boolean,
    val priority: Int
)
