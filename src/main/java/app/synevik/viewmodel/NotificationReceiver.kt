/*
 * Turns a push payload received by broadcast into a posted system notification, one per chat or
 * one shared slot for deeplinks. onReceive loads the theme from saved options and, when the result
 * code is OK, passes the payload to handleMessage. handleMessage picks or loads an avatar bitmap
 * and then calls showNotification, which may happen later from an image-load callback.
 * showNotification adds the message to a per-notification list in a process-wide map, builds the
 * tap and reply PendingIntents, and posts what buildNotificationBuilder returns. The theme and
 * NotificationManager fields are set in onReceive and read by every later step, so they must be
 * assigned first.
 */
package app.synevik.viewmodel

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.Log
import android.util.SparseArray
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.app.TaskStackBuilder
import androidx.core.graphics.drawable.IconCompat
import app.ui.extensions.AttachmentLabels
import app.ui.extensions.ContextUtils
import app.ui.extensions.TextUtils2
import app.ui.extensions.createPlaceholderBitmap
import app.ui.extensions.loadImageWithCallbacks
import com.google.gson.GsonBuilder
import com.synevik.library.core.HcMessageSenderService
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.design.HCNotificationsTheme
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.utils.gson.LowercaseEnumTypeAdapterFactory
import messages.MessagePart
import resources.ColorRes
import resources.IconIds
import resources.ResString

/**
 * Manager and theme live on the receiver object, while the message lists live in the companion so
 * they outlast it.
 */
class NotificationReceiver
/**
 * @param extraIntents intents placed on the back stack before the main activity
 * when a notification is tapped.
 */
@JvmOverloads
constructor(private val extraIntents: List<Intent>? = null) : BroadcastReceiver() {

    // Set in onReceive; while it is null, showNotification still builds the notification but posts
    // nothing.
    private var notificationManager: NotificationManager? = null
    // Holds the default theme until onReceive replaces it with the theme from saved options.
    private var theme: HCTheme = HCTheme.Builder(HCTheme.Type.DEFAULT).build()

    // Parses the payload's color string; any exception while parsing, such as from a malformed
    // value, falls back to the default avatar color.
    private fun notificationColor(model: HCPushDataModel, context: Context): Int =
        try {
            Color.parseColor(model.color)
        } catch (e: Exception) {
            ContextUtils.getColor(context, ColorRes.defaultAvatarColor)
        }

    // Read on each access, so it follows whatever theme onReceive last loaded.
    private val notificationsTheme: HCNotificationsTheme
        get() = theme.notifications

    // Wraps one MessagingStyle message; the no-argument constructor leaves message null.
    class NotificationMessage {
        constructor()

        constructor(context: Context, model: HCPushDataModel, bitmap: Bitmap?) {
            // The raw text goes through AttachmentLabels as a text part, and an absent text
            // becomes an empty part.
            val text: CharSequence? =
                with(MessagePart.Text(model.text ?: "")) {
                    AttachmentLabels.describePart(context = context, part = this)
                }
            // The timestamp is the time of receipt, not a time taken from the payload.
            val timeMills = System.currentTimeMillis()
            // The key joins author name, avatar and color, so pushes with the same three values
            // count as one sender in the conversation.
            val person = Person.Builder()
                .setName(model.authorName)
                .setIcon(bitmap?.let { IconCompat.createWithBitmap(it) })
                .setKey(model.authorName + model.avatar + model.color)
                .build()
            message = NotificationCompat.MessagingStyle.Message(text, timeMills, person)
        }

        var message: NotificationCompat.MessagingStyle.Message? = null
            private set
    }

    // The avatar loads asynchronously, so the notification is posted from whichever callback
    // fires, not before this method returns.
    private fun loadAvatarAndShow(context: Context, model: HCPushDataModel) {
        // On success the downloaded drawable is drawn as the icon over the colored initials
        // placeholder.
        val doLoad = { result: Drawable ->
            val bitmap = createPlaceholderBitmap(
                context = context,
                defaultBackgroundPlaceholderColor = notificationColor(model, context),
                placeholderText = TextUtils2.initials(model.authorName),
                theme = notificationsTheme.getNotificationTheme(context),
                icon = result
            )
            showNotification(context, bitmap, model, model.badge)
        }
        // On a failed load the avatar is drawn without the downloaded image
        val onError = { _: Drawable? ->
            val bitmap = createPlaceholderBitmap(
                context = context,
                defaultBackgroundPlaceholderColor = notificationColor(model, context),
                placeholderText = TextUtils2.initials(model.authorName),
                theme = notificationsTheme.getNotificationTheme(context)
            )
            showNotification(context, bitmap, model, model.badge)
        }
        loadImageWithCallbacks(context, model.avatar, doLoad, onError)
    }

    // The style depends on whether a reply intent exists: without one a BigTextStyle summarising
    // the newest message, with one a MessagingStyle listing every stored message.
    private fun buildNotificationBuilder(
        context: Context,
        contentText: String,
        bitmap: Bitmap?,
        pendingIntent: PendingIntent?,
        replyIntent: PendingIntent?,
        contentTitle: String,
        messages: ArrayList<NotificationMessage>,
        badgeCount: Int
    ): NotificationCompat.Builder {
        val style: NotificationCompat.Style
        if (replyIntent == null) {
            // run yields the configured style because the last setter called returns its receiver.
            style = NotificationCompat.BigTextStyle().run {
                setBigContentTitle(contentTitle)
                // Example: messages "Hi" then "Bye" give the summary "Bye"; an empty list or a
                // null text gives an empty summary.
                setSummaryText(messages.lastOrNull()?.message?.text?.toString() ?: "")
            }
        } else {
            style = NotificationCompat.MessagingStyle(context.getString(ResString.messagingUserName)).run {
                for (message in messages) {
                    // The whole history for this notification id is added again each time, since
                    // the notification is rebuilt from scratch on every push.
                    addMessage(message.message)
                }

                Log.d("MessagesMessages", messages.joinToString {
                    it.message?.text ?: "null"
                })

                setConversationTitle(contentTitle)
            }
        }

        val notificationsTheme = notificationsTheme
        var badge = badgeCount
        val smallIconResId = notificationsTheme.smallIcon
        val contentIntent = pendingIntent
        // Below API 23 the badge is zeroed, so setNumber is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            badge = 0
        }

        // A custom main color in the theme wins; otherwise the notifications theme color is used,
        // and gray when that is unset.
        val color = if (theme.usesCustomMainColor()) {
            ContextUtils.getColor(context, theme.mainColor)
        } else {
            notificationsTheme.color ?: Color.GRAY
        }

        // Every notification uses one fixed channel id and one group key; GROUP_ALERT_CHILDREN
        // makes the individual notifications, not a group summary, sound the alert.
        val builder = NotificationCompat.Builder(context, "com.synevik.sdk.ANDROID.customer")
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setColor(color)
                .setSmallIcon(smallIconResId)
                .setLargeIcon(bitmap)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setStyle(style)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
                .setGroup("key")

        if (badge > 0) {
            builder.setNumber(badge)
        }

        // The reply action carries a RemoteInput keyed HC_EXTRA_TEXT_REPLY, and the typed text is
        // returned under that key with the reply intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && replyIntent != null) {
            val remoteInput = RemoteInput.Builder("HC_EXTRA_TEXT_REPLY")
                    .setLabel(context.getString(ResString.replyInputLabel))
                    .build()
            val action = NotificationCompat.Action.Builder(IconIds.replyAction, context.getString(ResString.replyActionTitle), replyIntent)
                    .addRemoteInput(remoteInput)
                    .build()
            builder.addAction(action)
        }
        return builder
    }

    // CLEAR_TOP with NEW_TASK clears any activities above an existing main activity instead of
    // stacking another one on top.
    private fun createOpenIntent(context: Context, id: Int, isBroadcast: Boolean): Intent {
        val intent = SyneVikMainActivity.createIntent(context)
        intent.putExtra("id", id)
        intent.putExtra("isBroadcast", isBroadcast)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.action = Intent.ACTION_VIEW
        return intent
    }

    private fun createViewIntent(url: String): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }

    // Tap target order: a deeplink opens its URL in a view intent. Otherwise, with no extra
    // intents, the main activity opens alone. Otherwise a task stack of the extra intents opens
    // with the main activity on top, falling back to the main activity alone if the stack gives no
    // PendingIntent.
    private fun createContentPendingIntent(context: Context, id: Int, isBroadcast: Boolean, deeplink: String?): PendingIntent {
        val mainIntent = createOpenIntent(context, id, isBroadcast)
        return (
            if (deeplink == null) {
                null
            } else {
                // Deeplink notifications share one request code
                createActivityPendingIntent(context, createViewIntent(deeplink), 66895)
            }
            ) ?: (
            if (extraIntents == null) {
                // The chat id doubles as the request code, so each chat keeps its own
                // PendingIntent and FLAG_UPDATE_CURRENT refreshes its extras on the next push.
                createActivityPendingIntent(context, mainIntent, id)
            } else {
                val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
                val stackBuilder = TaskStackBuilder.create(context).also { sb ->
                    for (intent in extraIntents) {
                        sb.addNextIntent(intent)
                    }
                    sb.addNextIntent(mainIntent)
                }
                // Back navigation from the main activity goes through the extra intents in the
                // order given.
                stackBuilder.getPendingIntent(id, flag)
            }
            ?: createActivityPendingIntent(context, mainIntent, id)
            )
    }

    // IMMUTABLE is added from API 23, where the flag exists; UPDATE_CURRENT replaces the extras of
    // a live PendingIntent that has the same request code and intent.
    private fun createActivityPendingIntent(context: Context, intent: Intent, code: Int): PendingIntent {
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        return PendingIntent.getActivity(context, code, intent, flag)
    }

    // Sends the notification's reply action to HcMessageSenderService with the chat id and
    // broadcast flag as extras.
    private fun createReplyPendingIntent(context: Context, id: Int, isBroadcast: Boolean): PendingIntent {
        val intent = Intent(context, HcMessageSenderService::class.java).apply {
            action = "hc_action_reply"
            putExtra("HC_EXTRA_ITEM_ID", id)
            putExtra("HC_IS_BROADCAST", isBroadcast)
        }

        // From API 31 a PendingIntent used with RemoteInput must be mutable so the system can add
        // the typed reply to it.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        return PendingIntent.getService(context, id, intent, flag)
    }

    private fun showNotification(context: Context, bitmap: Bitmap?, model: HCPushDataModel, badge: Int) {
        val notificationsTheme = notificationsTheme

        // All deeplink pushes share one fixed id, so each new one replaces the last; other pushes
        // use their chat id.
        val id: Int = if (model.isDeeplink) {
            66895
        } else {
            model.chatId
        }
        val isBroadcast = model.isBroadcast
        val chatTitleResId = notificationsTheme.channelTitleRes
        val channelTitle = notificationsTheme.channelTitle

        // Title order: the theme's channel title resource, then the theme's channel title string,
        // then the message author.
        val contentTitle: String = when {
            chatTitleResId != null -> context.getString(chatTitleResId)
            channelTitle != null -> channelTitle
            else -> model.authorName
        }

        // Example: two pushes for chat 7 leave a two-message list under key 7. A deeplink push
        // instead clears its existing list, so only the newest message is shown.
        var messages = messagesByNotificationId.get(id)
        if (messages == null) {
            messages = arrayListOf()
        } else if (model.isDeeplink) {
            messages.clear()
            messagesByNotificationId.remove(id)
        }

        messages.add(NotificationMessage(context, model, bitmap))
        // Stored back because a newly created list is not yet in the map.
        messagesByNotificationId.put(id, messages)

        val pendingIntent = createContentPendingIntent(context, id, isBroadcast, model.deeplinkUrl)

        var replyIntent: PendingIntent? = null
        val isReply = model.isMessage
        // Only non-broadcast messages get the reply action, and having it also switches the style
        // to MessagingStyle.
        if (isReply && !model.isBroadcast) {
            replyIntent = createReplyPendingIntent(context, id, isBroadcast)
        }

        val notification = buildNotificationBuilder(
            context, model.text ?: "", bitmap, pendingIntent, replyIntent, contentTitle, messages, badge
        ).build()
        // Posting with the same id replaces the chat's earlier notification.
        notificationManager?.notify(id, notification)
    }

    // With an avatar URL the bitmap loads asynchronously; otherwise a placeholder is drawn based
    // on the sender type.
    private fun handleMessage(context: Context, model: HCPushDataModel) {
        if (model.avatar != null) {
            loadAvatarAndShow(context, model)
        } else {
            var placeholder: Bitmap? = null
            // Agents get initials on the placeholder, customers get the full author name, and any
            // other sender gets no large icon.
            if (model.from == "agent") {
                placeholder = createPlaceholderBitmap(
                        context = context,
                        defaultBackgroundPlaceholderColor = notificationColor(model, context),
                        placeholderText = TextUtils2.initials(model.authorName),
                        theme = notificationsTheme.getNotificationTheme(context)
                )
            } else if (model.from == "customer") {
                placeholder = createPlaceholderBitmap(
                        context = context,
                        defaultBackgroundPlaceholderColor = notificationColor(model, context),
                        placeholderText = model.authorName,
                        theme = notificationsTheme.getNotificationTheme(context)
                )
            }
            showNotification(context, placeholder, model, model.badge)
        }
    }

    // The fields are set before handling because the display steps, including the image-load
    // callbacks, read them.
    override fun onReceive(context: Context, intent: Intent) {
        val notificationManager1 =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager = notificationManager1

        val resultCode = resultCode
        // A broadcast without a data payload is ignored.
        val payload = intent.getParcelableExtra<HCPushDataModel>("data") ?: return
        theme = loadTheme(context)
        // The payload is shown only when the broadcast's result code is RESULT_OK; otherwise
        // nothing is shown, though the theme has already been loaded.
        if (resultCode == Activity.RESULT_OK) {
            handleMessage(context, payload)
        }
    }

    companion object {

        /**
         * Kept in the companion so message histories, keyed by notification id, persist across
         * receiver instances for the life of the process.
         */
        private val messagesByNotificationId = SparseArray<ArrayList<NotificationMessage>>()

        /**
         * Returns the same mutable map, not a copy.
         */
        fun getMessagesMap() = messagesByNotificationId

    }

    // Reads the SDK options JSON from private preferences; a missing entry, JSON that fails to
    // parse, or options without a theme all give the default theme.
    private fun loadTheme(context: Context): HCTheme {
        val sharedPreferences = context.getSharedPreferences("hc.sdk.settings", Context.MODE_PRIVATE)
        val json = sharedPreferences.getString("options_data", null)
        var options: HCOptions? = null
        try {
            val gson = GsonBuilder()
                .registerTypeAdapterFactory(LowercaseEnumTypeAdapterFactory()).create()
            options = gson.fromJson(json, HCOptions::class.java)
        } catch (ignored: Exception) {
        }
        return options?.theme ?: HCTheme.Builder(HCTheme.Type.DEFAULT).build()
    }
}
