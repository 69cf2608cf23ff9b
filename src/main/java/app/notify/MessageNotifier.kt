/*
 * Turns push broadcasts into one inbox-style notification per chat, plus a launcher badge and a
 * short sound. onReceive gets the NotificationManager and the ringtone path, then queues the
 * payload only when the result code is RESULT_OK. queueMessage picks the display text, adds it to
 * that chat's list in the shared companion SparseArray, and calls showNotification.
 * showNotification builds the notification, updates the badge, posts it under the chat id and
 * plays the sound. notificationManager is lateinit and assigned only in onReceive, so the other
 * paths depend on onReceive running first.
 */
package app.notify

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.util.Log
import android.util.SparseArray
import androidx.core.app.NotificationCompat
import app.ui.extensions.getDefaultNotificationSoundFile
import app.push.PushDataModel
import app.settings3.SharedPrefSettings
import app.ui.extensions.createPlaceholderBitmap
import app.ui.extensions.TextUtils2
import app.util.hash.matchesAnyPattern
import com.google.gson.Gson
import com.synevik.agent.ui.screens.chats_list.ChatsActivity
import com.synevik.agent2.R
import com.synevik.library.core.options.design.HCNotificationsTheme
import me.leolin.shortcutbadger.ShortcutBadger

open class MessageNotifier : BroadcastReceiver() {
    /**
     * playSound skips any call within 500 ms of this time.
     */
    private var lastPlayedAt: Long = 0
    private var soundPool: SoundPool? = null
    private var soundLoaded = false
    private var soundId = 0
    /**
     * Reset on each onReceive from the stored ringtone label, or from the default notification
     * sound file.
     */
    private var soundPath: String? = null
    private lateinit var notificationManager: NotificationManager
    /**
     * Built when the receiver is constructed, so the same listener is attached to every pool this
     * instance creates.
     */
    private val loadListener = createLoadListener()

    class PendingMessage(uId: String?, val text: String?)

    fun showNotification(
        context: Context,
        chatTitle: String,
        text: String?,
        color: Int,
        chatId: Int,
        messagesList: ArrayList<PendingMessage>,
        badge: Int
    ) {
        // The large icon is a placeholder bitmap of the title's initials on the chat colour. The
        // title prefixes the count of pending messages: three queued messages for "Sales" give
        // "(3) Sales".
        val notificationBuilder = buildNotification(
            context,
            text,
            createPlaceholderBitmap(
                context,
                color,
                TextUtils2.initials(chatTitle),
                color.themeFor()
            ),
            buildContentIntent(context, chatTitle, chatId),
            "(${messagesList.size}) $chatTitle",
            messagesList,
            badge
        )
        val notification = notificationBuilder.build()
        updateBadge(badge, context, notification)
        // The notification id is the chat id, so a newer message replaces that chat's earlier
        // notification instead of adding another.
        notificationManager.notify(chatId, notification)
        playSound()
    }

    private fun buildNotification(
        context: Context,
        text: String?,
        placeholderBitmap: Bitmap,
        contentIntent: PendingIntent,
        title: String,
        messagesList: ArrayList<PendingMessage>,
        badge: Int
    ): NotificationCompat.Builder {
        val style = buildInbox(messagesList)
        style.setBigContentTitle(title)
        // the counter is only set while no other notification is shown
        val badgeToUpdate =
            if ((Build.VERSION.SDK_INT >= 23 && notificationManager.activeNotifications.isEmpty())) badge else 0
        // badgeToUpdate feeds setNumber. For example, badge 5 with no active notification on API
        // 23+ gives 5, while any active notification, or an older API, gives 0.
        return NotificationCompat.Builder(context, "com.synevik.agent.ANDROID.agent")
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(R.drawable.ic_favicon)
            .setLargeIcon(placeholderBitmap)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .setStyle(style)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setBadgeIconType(NotificationCompat.PRIORITY_MAX)
            .setNumber(badgeToUpdate)
            .setGroup("key")
    }

    /**
     * Each pending message becomes one line, in order of arrival.
     */
    private fun buildInbox(list: ArrayList<PendingMessage>): NotificationCompat.InboxStyle {
        val style = NotificationCompat.InboxStyle()
        list.forEach {
            style.addLine(it.text)
        }
        return style
    }

    /**
     * Using chatId as the request code keeps one PendingIntent per chat. FLAG_UPDATE_CURRENT
     * refreshes its extras on reuse, and FLAG_IMMUTABLE is added from API 23.
     */
    private fun buildContentIntent(context: Context, chatTitle: String, chatId: Int): PendingIntent {
        val flags = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        return PendingIntent.getActivity(
            context,
            chatId,
            buildChatIntent(context, chatTitle, chatId),
            flags
        )
    }

    /**
     * NEW_TASK is required to start an activity from a receiver's non-activity context. The chat
     * screen reads the "id" and "name" extras.
     */
    private fun buildChatIntent(context: Context, chatTitle: String, chatId: Int): Intent {
        val intent = Intent(context, ChatsActivity::class.java)
        intent.putExtra("id", chatId)
        intent.putExtra("name", chatTitle)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.action = Intent.ACTION_VIEW
        return intent
    }

    /**
     * A sample played before it has finished loading makes no sound, so this listener plays it
     * once ready and records the time for the 500 ms check.
     */
    private fun createLoadListener(): SoundPool.OnLoadCompleteListener {
        return SoundPool.OnLoadCompleteListener { soundPool, sampleId, _ ->
            soundLoaded = true
            soundPool.play(sampleId, 1f, 1f, 1, 0, 1f)
            lastPlayedAt = System.currentTimeMillis()
        }
    }

    private fun playSound() {
        //do not play the message sound several times in a row
        if (Math.abs(System.currentTimeMillis() - lastPlayedAt) <= 500) {
            return
        }
        // A pool is created when there is none or no sample id yet. From Lollipop it uses the
        // builder with default notification audio attributes, and before that STREAM_SYSTEM; both
        // allow three streams.
        if (soundPool == null || soundId == 0) {
            soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder()
                    .setMaxStreams(3)
                    .setAudioAttributes(Notification.AUDIO_ATTRIBUTES_DEFAULT)
                    .build()
            } else {
                SoundPool(3, AudioManager.STREAM_SYSTEM, 0)
            }
        }

        soundPool?.let { soundPool ->
            soundPool.setOnLoadCompleteListener(loadListener)
            // Loads the sample when none is held and a path is known, or when loadSettings has
            // reset soundLoaded. load returns the new sample id.
            if (soundId == 0 && soundPath != null || !soundLoaded) {
                soundId = soundPool.load(soundPath, 1)
            }
            // A sample id of 0 means nothing was loaded, so only the id is logged.
            if (soundId != 0) {
                try {
                    soundPool.play(soundId, 1f, 1f, 1, 0, 1f)
                    lastPlayedAt = System.currentTimeMillis()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                Log.d("NOTIFICATION_SOUND", soundId.toString())
            }
        }
    }

    companion object {
        /**
         * Kept in the companion, so lists outlive each receiver instance while the process lives.
         * They are keyed by chat id; a list starts over once its chat's notification is gone.
         */
        private val pendingMessages: SparseArray<ArrayList<PendingMessage>> = SparseArray()
    }

    /**
     * The placeholder theme pairs the chat colour with white.
     */
    private fun Int.themeFor() = HCNotificationsTheme.HcNotificationTheme(this, Color.WHITE)

    override fun onReceive(context: Context, intent: Intent) {
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        loadSettings(context)
        // The result code comes from the ordered broadcast. A missing "data" extra ends processing
        // before anything is queued.
        val result = resultCode
        val data = intent.getParcelableExtra<PushDataModel>("data") ?: return
        if (result == Activity.RESULT_OK) {
            queueMessage(context, data)
        }
    }

    private fun loadSettings(context: Context) {
        // Every broadcast rereads the "hc.settings" preferences and clears soundLoaded, so the
        // next playSound loads the sample again.
        val prefs = context.getSharedPreferences("hc.settings", Context.MODE_PRIVATE)
        val settings = SharedPrefSettings(
            prefs,
            Gson()
        )
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        soundPath = settings.ringtone.label ?: context.getDefaultNotificationSoundFile().toString()
        soundLoaded = false
    }

    private fun updateBadge(badge: Int, context: Context, notification: Notification) {
        // Same condition as the notification number: active notifications can be queried only from
        // API 23, and the badge changes only while none is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNotifications = notificationManager.activeNotifications
            if (activeNotifications.isEmpty()) {
                ShortcutBadger.applyNotification(context, notification, badge)
                ShortcutBadger.applyCount(context, badge)
            }
        }
    }

    private fun queueMessage(context: Context, pushData: PushDataModel) {
        val chatId = pushData.chatId
        val file = pushData.fileType
        var text: String?
        when {
            file == "image" -> {
                text = "\uD83D\uDDBC\uFE0F ".plus(context.getString(R.string.attachment_image))
            }
            file == "file" || file == "raw" -> {
                text = "\uD83D\uDCCE ".plus(context.getString(R.string.attachment_file))
            }
            pushData.text != null && pushData.text?.matchesAnyPattern() == true -> {
                text = "\uD83C\uDF9E ".plus(context.getString(R.string.attachment_video))
            }
            else -> {
                text = pushData.text
            }
        }
        // Appends to the chat's list, starting a new one when that chat's notification is no longer shown.
        val pending = pendingMessages.get(chatId)?.takeIf {
            // Below API 23 active notifications can't be queried, so an existing list is always
            // reused.
            Build.VERSION.SDK_INT < 23 || notificationManager.activeNotifications.any { it.id == chatId }
        } ?: ArrayList()
        pending.add(PendingMessage(pushData.authorName, text))
        // Stores the list back, so a fresh list replaces the entry of a chat whose notification is
        // gone.
        pendingMessages.put(chatId, pending)
        // Color.parseColor throws IllegalArgumentException when pushData.color is not a colour
        // string it can parse.
        showNotification(
            context,
            pushData.authorName,
            text,
            Color.parseColor(pushData.color),
            chatId,
            pending,
            pushData.badge
        )
    }
}
