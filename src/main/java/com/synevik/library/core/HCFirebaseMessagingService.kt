/*
 * Receives Firebase pushes and routes them. Messages recognised as SyneVik messages are logged and
 * shown as notifications; any other push is forwarded to the host app as an event. A refreshed
 * token makes the SDK re-submit its current user. Any exception raised while handling a message is
 * printed and swallowed.
 */
package com.synevik.library.core

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.repository.models.push.HCPushDataModel
import app.ui.extensions.sendEventWithParcelables
import app.ui.extensions.ContextUtils.showNotification
import logging.Logger
import app.synevik.viewmodel.isSyneVikMessage

open class HCFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        try {
            // Pushes not recognised as SyneVik messages go to the host app as an
            // ON_FIREBASE_NOTIFICATION event instead of being shown.
            if (remoteMessage.isSyneVikMessage()) {
                Logger.debug("HCDLog", "got push: ${remoteMessage.data}")
                showNotification(this, remoteMessage, null)
            } else {
                sendEventWithParcelables(
                    this,
                    SyneVik.Event.ON_FIREBASE_NOTIFICATION,
                    mapOf("REMOTE_MESSAGE" to remoteMessage)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The current user is re-sent through the non-forced update path. If the SDK object was
        // never created, getUser gives null and the update call does nothing.
        SyneVik.updateUser(SyneVik.getUser())
    }
}
