package app.notification.sound

/**
 * The agent's notification settings as stored in the DNotificationsSettings table.
 */
data class NotificationSettings(
    val id: Int,
    val isBlinkBrowserTab: Boolean,
    val isOfflineNotificationsDisabled: Boolean,
    val isTypingInsight: Boolean,
    val isSneakPeak: Boolean,
    val isShowTechMessages: Boolean,
    val isNewsSubscribed: Boolean,
    var isNotificationsDisabled: Boolean
)
