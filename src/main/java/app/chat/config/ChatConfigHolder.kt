/*
 * Keeps one process-wide chat configuration and exposes each setting through a getter that reads
 * the current object, so callers see ChatConfig defaults until loading succeeds. loadConfig
 * replaces the whole object from the config.json asset in one assignment and does nothing while
 * ConfigFlags.enabled is false.
 */
package app.chat.config

import android.content.Context
import app.flags.ConfigFlags
import com.google.gson.GsonBuilder
import com.synevik.library.core.SyneVik
import org.koin.core.Koin

internal object ChatConfigHolder {

    private var config: ChatConfig = ChatConfig()

    val chatViewType: Int get() = config.chatViewType
    val defaultViewType: Int get() = config.defaultViewType

    /**
     * Taken from the SyneVik library's application, not from the loaded config.
     */
    val koinApplication: Koin get() = SyneVik.koinApp.koin
    val isAllAgentsOnline: Boolean get() = config.allAgentsOnline
    val allowBranding: Boolean? get() = config.allowBranding
    val allowErrorLogging: Boolean get() = config.allowErrorLogging
    val isMessageTypeLogEnabled: Boolean get() = config.messageTypeLogEnabled
    val isAllowNetworkLogging: Boolean get() = config.allowNetworkLogging
    val isAllowPing: Boolean get() = config.allowPing

    fun loadConfig(context: Context) {
        if (!ConfigFlags.enabled) return

        config = try {
            val json = context.assets
                .open("config.json")
                .bufferedReader()
                .use { it.readText() }

            // Lenient parsing accepts relaxed JSON syntax.
            GsonBuilder().setLenient().serializeNulls().create().fromJson(json, ChatConfig::class.java)
        } catch (e: Exception) {
            // The current config stays when the asset is missing or can't be parsed
            return
        }
    }

}
