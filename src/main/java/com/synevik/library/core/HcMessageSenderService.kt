/*
 * Handles inline replies typed into a chat notification. It reads the reply text, chat id and
 * broadcast flag from the intent, sends the text, marks the chat read in the background and
 * dismisses that chat's notification. Its dependencies are resolved lazily from the Koin
 * application held by ChatConfigHolder rather than from a global Koin, so that instance must exist
 * before either injected field is first used. The service handles one command at a time and asks
 * to stop after each.
 */
package com.synevik.library.core

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.RemoteInput
import app.chat.config.ChatConfigHolder
import app.ui.extensions.ContextUtils.clearNotifications as clearNotificationById
import kotlinx.coroutines.launch
import logging.Logger
import app.messages.ChatMessagesSender
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.remote.RemoteRepository

class HcMessageSenderService : Service(), KoinComponent {
    private val messageSender: ChatMessagesSender by inject()
    private val chatReader: RemoteRepository by inject()

    override fun getKoin(): Koin = ChatConfigHolder.koinApplication

    companion object {
        private const val ACTION_REPLY = "hc_action_reply"
        private const val KEY_TEXT_REPLY = "HC_EXTRA_TEXT_REPLY"
        private const val KEY_CHAT_ID = "HC_EXTRA_ITEM_ID"
        private const val KEY_IS_BROADCAST = "HC_IS_BROADCAST"
    }

    private fun readChat(itemId: Int, isBroadcast: Boolean) {
        // The message sender doubles as the coroutine scope for the read request
        messageSender.launch {
            try {
                // A failure is only logged and not rethrown, so a failed read does not undo or
                // affect the reply already handed to the sender.
                chatReader.readChat(itemId, isBroadcast)
            } catch (e: Exception) {
                Logger.error("HcMessageSenderService", e)
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only notification reply actions are handled. Any other intent (or none, on a restart)
        // only stops the service, as a handled reply does.
        if (intent != null && intent.action == ACTION_REPLY) {
            val remoteInput = RemoteInput.getResultsFromIntent(intent)
            if (remoteInput != null) {
                val newMessage = remoteInput.getString(KEY_TEXT_REPLY)
                // A missing chat id falls back to 0 and a missing broadcast flag to false, so the
                // reply still goes out with those defaults.
                val itemId = intent.getIntExtra(KEY_CHAT_ID, 0)
                val isBroadcast = intent.getBooleanExtra(KEY_IS_BROADCAST, false)
                // A reply action whose text field is absent is dropped silently; nothing is sent,
                // read or cleared.
                if (newMessage != null) {
                    // The broadcast flag chooses the send mode: a broadcast chat reply is sent
                    // with internal set to true.
                    messageSender.sendChunkedText(itemId, newMessage, internal = isBroadcast)
                    readChat(itemId, isBroadcast)
                    // Notifications are keyed by chat id, so this removes only the notification
                    // the reply came from.
                    clearNotificationById(this, itemId)
                }
            }
        }
        // stopSelf with the start id stops the service only if no newer start request has arrived,
        // so a second reply arriving meanwhile is not cut short.
        stopSelf(startId)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
