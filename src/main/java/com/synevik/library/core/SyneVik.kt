/*
 * Public entry point of the chat SDK. It is a singleton holding one SyneVikSdk instance plus the
 * Koin application built for it, and its static methods mostly forward to that instance.
 * initService must run first; until it creates the sdk, nearly every call is a silent no-op or
 * returns a default (IDLE state, default theme, null user). closeChat and both trackEvent
 * overloads also require isInitialized, which additionally needs the sdk to report ready, and they
 * log a warning otherwise. The singleton also defines the screen, state and event enums and string
 * keys shared with host-app events.
 */
package com.synevik.library.core

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.provider.FontRequest
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.R
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.design.HCTheme
import app.chat.config.ChatConfigHolder
import app.di2.SyneVikModules
import app.emoji.EmojiManager
import app.ui.extensions.DateTimeUtils
import app.ui.extensions.ContextUtils.createNotificationChannel
import app.ui.extensions.initImageLoader
import app.filepicker.PickerState
import logging.Logger
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.dsl.koinApplication
import app.synevik.viewmodel.SyneVikSdk

object SyneVik {

    const val TAG = "SyneVik"
    /**
     * Stays null until initService runs; every forwarding method uses a safe call on it, so calls
     * made earlier are dropped without error and their callbacks never fire.
     */
    private var sdk: SyneVikSdk? = null
    const val EVENTS = "HC_EVENTS"
    const val EVENT_DATA = "HC_EVENT_DATA"
    const val EVENT_TYPE = "HC_EVENT_TYPE"
    const val URL = "HC_URL"
    const val SCREEN_TYPE = "HC_SCREEN_TYPE"
    const val STATE = "HC_STATE"
    const val STATE_TYPE = "HC_STATE_TYPE"
    const val UNREAD_CHATS = "UNREAD_CHATS"
    const val REMOTE_MESSAGE = "REMOTE_MESSAGE"

    /**
     * Assigned in initService; reading it earlier throws, which is why guards check isInitialized
     * on the property reference first.
     */
    lateinit var koinApp: KoinApplication

    @JvmStatic
    fun getVersion(): String {
        return "3.2.3-rc-01"
    }

    enum class Screen {
        PRE_CHAT_FORM,
        CHAT,
        CHATS_LIST,
        IMAGE_PREVIEW,
        FILE_PICKER
    }

    enum class State {
        IDLE,
        READY,
        LOADING,
        HIDDEN,
        ERROR_BLOCKED_USER,
        ERROR_INITIALIZATION,
        ERROR_UNKNOWN;

        fun isReady(): Boolean {
            return this == READY
        }

        /**
         * IDLE, LOADING and HIDDEN count as neither ready nor an error, so a caller can see both
         * checks false at once.
         */
        fun isError(): Boolean {
            return this == ERROR_BLOCKED_USER
                    || this == ERROR_INITIALIZATION
                    || this == ERROR_UNKNOWN
        }

        /**
         * Labels differ from the constant names, e.g. ERROR_BLOCKED_USER prints "User is blocked",
         * so use name rather than toString where a stable identifier is needed.
         */
        override fun toString(): String {
            return when (this) {
                IDLE -> {
                    "Idle"
                }
                READY -> {
                    "Ready"
                }
                LOADING -> {
                    "Loading"
                }
                HIDDEN -> {
                    "Hidden"
                }
                ERROR_BLOCKED_USER -> {
                    "User is blocked"
                }
                ERROR_INITIALIZATION -> {
                    "Initialization error"
                }
                ERROR_UNKNOWN -> {
                    "Error unknown"
                }
            }
        }
    }

    enum class Event {
        FIRST_MESSAGE,
        SCREEN_CLOSED,
        SCREEN_OPENED,
        CHAT_CREATED,
        MESSAGE_SENDING,
        ON_IMAGE_URL,
        ON_FILE_URL,
        ON_ANY_OTHER_URL,
        ON_UNREAD_COUNT_CHANGED,
        ON_FIREBASE_NOTIFICATION
    }

    internal fun initService(context: Context) {
        // Makes repeated calls cheap. Setup runs again whenever either the sdk or the Koin app is
        // missing, and then everything, including a fresh sdk, is rebuilt.
        if (sdk != null && SyneVik::koinApp.isInitialized) {
            return
        }
        // The authority is derived from the host package, e.g. package com.example.app gives
        // "com.example.app.filepicker.provider".
        PickerState.pickerSearchProvider = "${context.applicationContext.packageName}.filepicker.provider"
        DateTimeUtils.setUse24Hour(android.text.format.DateFormat.is24HourFormat(context))
        ChatConfigHolder.loadConfig(context)
        sdk = SyneVikSdk(context)
        //init di
        koinApp = koinApplication {
            androidContext(context)
            androidLogger(Level.ERROR)
            modules(
                listOf(
                    SyneVikModules.databaseModule,
                    SyneVikModules.sessionModule,
                    SyneVikModules.serviceModule,
                    SyneVikModules.storageModule,
                    SyneVikModules.repositoryModule,
                    SyneVikModules.networkModule,
                    SyneVikModules.customerModule,
                    SyneVikModules.videoModule,
                    SyneVikModules.knowledgeModule,
                    SyneVikModules.pushModule,
                    SyneVikModules.chatModule,
                    SyneVikModules.analyticsModule
                )
            )
        }
        initImageLoader(context)
        context.initChannels()
        context.initEmojiCompat()
        sdk?.stopService()
    }

    private fun Context.initEmojiCompat() {
        // Requests the color emoji font through the Google Play services downloadable-fonts
        // provider; the certificate array lets the provider's signature be verified.
        val fontRequest = FontRequest(
            "com.google.android.gms.fonts",
            "com.google.android.gms",
            "Noto Color Emoji Compat",
            R.array.com_google_android_gms_fonts_certs
        )

        val config = FontRequestEmojiCompatConfig(this, fontRequest)
            .setReplaceAll(true)
            .registerInitCallback(object : EmojiCompat.InitCallback() {
                override fun onInitialized() {
                    Log.d("initEmojiCompat", "done")
                }

                override fun onFailed(throwable: Throwable?) {
                    Log.d("initEmojiCompat", "error")
                    throwable?.printStackTrace()
                }
            })

        // EmojiCompat.init loads the font asynchronously and the callbacks above only log, so
        // loadEmojis runs right away whether or not the font load later succeeds.
        EmojiCompat.init(config)
        EmojiManager.loadEmojis(this)
    }

    @JvmStatic
    fun addNotification(remoteMessage: RemoteMessage) {
        // Same as showNotification with no extra intents.
        showNotification(remoteMessage)
    }

    private fun Context.initChannels() {
        createNotificationChannel(
            this,
            "com.synevik.sdk.ANDROID.customer",
            R.string.hc_notification_channel_name
        )
    }

    @JvmOverloads
    @JvmStatic
    @JvmName("showNotification")
    fun showNotification(
        message: RemoteMessage,
        additionalIntent: List<Intent>? = null
    ) {
        sdk?.handlePushMessage(message, additionalIntent)
    }

    @JvmStatic
    fun isInitialized() = sdk != null && SyneVik::koinApp.isInitialized && sdk?.isReady() == true

    @JvmOverloads
    @JvmStatic
    fun initialize(
        organization: String,
        chatId: Int,
        secret: String,
        user: HCUser? = null,
        options: HCOptions? = null,
        callback: Callback<Any?>? = null
    ) {
        // If initService has not run, this does nothing and the callback is never invoked.
        sdk?.login(organization, chatId, secret, user, callback, options)
    }

    @JvmOverloads
    @JvmStatic
    fun showChatScreen(context: Context, options: HCOptions? = null) {
        sdk?.start(options)
    }

    @JvmOverloads
    @JvmStatic
    fun showChatScreen(options: HCOptions? = null, callback: Callback<Any?>? = null) {
        sdk?.start(options, callback)
    }

    @JvmOverloads
    @JvmStatic
    fun logout(callback: Callback<Any?>? = null) {
        sdk?.requestChatHistory(callback)
    }

    @JvmOverloads
    @JvmStatic
    fun forceUpdateUser(user: HCUser?, callback: Callback<HCUser>? = null) {
        // Same as updateUser except the force flag is true.
        sdk?.updateUser(user, true, callback)
    }

    @JvmOverloads
    @JvmStatic
    fun updateUser(user: HCUser?, callback: Callback<HCUser>? = null) {
        sdk?.updateUser(user, false, callback)
    }

    @JvmOverloads
    @JvmStatic
    fun sendMessage(text: String, notify: Boolean = false, callback: Callback<String?>? = null) {
        sdk?.fetchUserData(text, notify, callback)
    }

    /**
     * @return HCUser user that set in SDK
     */
    @JvmStatic
    fun getUser(): HCUser? {
        return sdk?.getUser()
    }

    @JvmStatic
    fun closeChat() {
        // Checked first because it also covers an sdk that exists but is not ready.
        if (!isInitialized()) {
            Logger.warning("HCLog", "Can't close chat. SDK is not initialized")
            return
        }
        // The restart happens only when the chat or the chats list is showing; otherwise the call
        // has no effect.
        val chatVisible = sdk?.isChatEnabled() == true
        val chatsListVisible = isChatsListVisible()
        if (chatVisible || chatsListVisible) {
            sdk?.restartService()
        }
    }

    /**
     * Track event
     * @param eventName String
     * @param data Map<String, Any?>
     * @param callback Callback<Any>?
     */
    @JvmOverloads
    @JvmStatic
    fun trackEvent(
        eventName: String,
        data: Map<String, Any?>,
        callback: Callback<Any?>? = null
    ) {
        if (!isInitialized()) {
            Logger.warning("HCLog", "Can't track event. SDK is not initialized")
            // Unlike most calls here, the not-initialized case is also reported through the
            // callback.
            callback?.onError("SDK is not initialized")
            return
        }
        sdk?.trackEvent(eventName, data, callback)
    }

    @JvmOverloads
    @JvmStatic
    fun trackEvent(
        eventName: String,
        url: String? = null,
        title: String? = null,
        callback: Callback<Any?>? = null
    ) {
        if (!isInitialized()) {
            Logger.warning("HCLog", "Can't track event. SDK is not initialized")
            callback?.onError("SDK is not initialized")
            return
        }
        // Only non-null arguments become entries, so trackEvent("x") sends an empty map, and
        // passing only a url sends {url=...}.
        val data = HashMap<String, Any?>().apply {
            url?.let {
                put("url", it)
            }
            title?.let {
                put("title", it)
            }
        }
        sdk?.trackEvent(eventName, data, callback)
    }

    /**
     * @return State that shows current state of SDK
     * @readonly
     */
    @JvmStatic
    fun getState(): State {
        // With no sdk yet, the state reads IDLE rather than an error.
        return sdk?.getState() ?: State.IDLE
    }

    @JvmStatic
    fun isChatVisible(): Boolean {
        return sdk?.isChatEnabled() == true
    }

    @JvmStatic
    fun isChatsListVisible(): Boolean {
        // The chats-list visibility is read from the sdk's isPushEnabled flag.
        return sdk?.isPushEnabled() == true
    }

    /**
     * method to get some unread chats count for current user
     * @param callback listener to handle incoming result
     */
    @JvmStatic
    fun getUnreadChatsCount(callback: Callback<Int>) {
        sdk?.getUnreadCount(callback)
    }

    /**
     * Method for get chat URL
     * @return String chat url
     * @readonly
     */
    @JvmStatic
    fun getChatUrl(): String? {
        return sdk?.getSessionToken()
    }

    /**
     * Methods for local SDK customization
     */
    @JvmStatic
    fun getTheme(): HCTheme {
        // Without an sdk, a new default theme is built on every call.
        return sdk?.getTheme() ?: HCTheme.Builder(HCTheme.Type.DEFAULT).build()
    }

    object KB {

        @JvmStatic
        fun openArticle(articleId: Int) {
            // Forwarded to the sdk; ignored before initService has run.
            sdk?.openArticle(articleId)
        }
    }
}
