/*
 * Exposes the SDK's public operations as thin delegations to an injected SyneVikViewModel. The
 * view model is resolved from the Koin container held by ChatConfigHolder, not from a global one.
 * Screen launches start activities in a new task excluded from recents, with custom enter and exit
 * animations. Push handling is forwarded to ContextUtils.showNotification along with the caller's
 * extra intents.
 */
package app.synevik.viewmodel

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import app.chat.config.ChatConfigHolder
import app.chat4.ChatFragment
import app.ui.extensions.ContextUtils
import chat.updates.ChatsListFragment
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.core.Callback
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.ui.screens.knowledge_base.article.HcKbArticleActivity
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import resources.AnimRes

/**
 * Class for SDK core operations
 * */
internal class SyneVikSdk(private val context: Context) : KoinComponent {
    //@formatter:off
    override fun getKoin(): Koin = ChatConfigHolder.koinApplication
    //@formatter:On

    private val sdk: SyneVikViewModel by inject()

    /**
     * Passes all arguments unchanged to the view model's init.
     */
    fun login(organisation: String,
              loginOption: Int,
              secret: String,
              hcUser: HCUser?,
              callback: Callback<Any?>?,
              hcOptions: HCOptions?) = sdk.init(organisation, loginOption, secret, hcUser, callback, hcOptions)

    fun getUser(): HCUser? = sdk.currentUser

    fun getUnreadCount(callback: Callback<Int>) = sdk.getUnreadChatsCount(callback)

    fun getState(): SyneVik.State = sdk.state

    fun isReady() = sdk.state == SyneVik.State.READY

    /**
     * Delegates to the view model's logout with the caller's callback.
     */
    fun requestChatHistory(callback: Callback<Any?>?) = sdk.logout(callback)

    fun isPushEnabled() = ChatsListFragment.isPushEnabled()

    fun isChatEnabled() = ChatFragment.isChatEnabled()

    fun getTheme() = sdk.theme

    /**
     * Returns the view model's chat URL.
     */
    fun getSessionToken() = sdk.chatUrl

    /**
     * Forwards the JSON, ping flag and callback to the view model's sendMessage.
     */
    fun fetchUserData(json: String?, pingServer: Boolean, callback: Callback<String?>?) = sdk.sendMessage(json, pingServer, callback)

    fun start(options: HCOptions?, callback: Callback<Any?>? = null) {
        // Options are saved before the main activity is opened.
        sdk.saveOptions(options)
        openMainActivity(callback)
    }

    fun stopService() = sdk.restoreSession()

    fun restartService() = sdk.sendCloseBroadcast()

    fun updateUser(hcUser: HCUser?, pingServer: Boolean, callback: Callback<HCUser>?) {
        // The wrapper lets callers pass a null callback while the view model always receives a
        // non-null one.
        sdk.updateUser(hcUser, pingServer, object : Callback<HCUser>() {
            override fun onSuccess(result: HCUser) {
                callback?.onSuccess(result)
            }

            override fun onError(message: String) {
                callback?.onError(message)
            }
        })
    }

    fun openArticle(id: Int) {
        val intent = HcKbArticleActivity
                .createIntent(context, id).apply {
                    // NEW_TASK is required when starting an activity from a context that is not an
                    // activity, and EXCLUDE_FROM_RECENTS keeps the screen out of the recents list.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                }
        val options = ActivityOptions.makeCustomAnimation(context, AnimRes.enterAnim, AnimRes.exitAnim)
        context.startActivity(intent, options.toBundle())
    }

    private fun openMainActivity(callback: Callback<Any?>?) {
        // Success is reported before the activity starts, so it does not signal that the screen
        // has opened.
        callback?.onSuccess(null)
        val intent = SyneVikMainActivity.createIntent(context).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        }
        val options = ActivityOptions.makeCustomAnimation(context, AnimRes.enterAnim, AnimRes.exitAnim)
        context.startActivity(intent, options.toBundle())
    }

    fun handlePushMessage(message: RemoteMessage, extraIntents: List<Intent>?) {
        // Forwards the message and extra intents unchanged.
        ContextUtils.showNotification(context, message, extraIntents)
    }

    fun trackEvent(eventName: String, eventData: Map<String, Any?>?, callback: Callback<Any?>?) {
        sdk.trackEvent(eventName, eventData, callback)
    }
}
