package app.notification.sound

/**
 * The agent's notification settings as stored in the DNotificationsSettings table.
 */
data class NotificationSettings(
    val id: Int,
    @get:JvmName("isBlinkBrowserTab") val blinkBrowserTab: Boolean,
    @get:JvmName("isOfflineNotificationsDisabled") val offlineNotificationsDisabled: Boolean,
    @get:JvmName("isTypingInsight") val typingInsight: Boolean,
    @get:JvmName("isSneakPeak") val sneakPeak: Boolean,
    @get:JvmName("isShowTechMessages") val showTechMessages: Boolean,
    @get:JvmName("isNewsSubscribed") val newsSubscribed: Boolean,
    @get:JvmName("isNotificationsDisabled") var notificationsDisabled: Boolean
)
