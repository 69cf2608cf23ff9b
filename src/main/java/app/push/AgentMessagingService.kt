package app.push

import android.app.Activity
import android.content.Intent
import app.notify.MessageNotifier
import app.synevik.viewmodel.isSyneVikMessage
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.core.HCFirebaseMessagingService

/**
 * The agent app's push entry: each message goes out as the ordered broadcast MessageNotifier
 * expects (extra "data", result RESULT_OK), so an open screen can still cancel it. The embedded
 * library's pushes go to its own service, which this one extends.
 */
class AgentMessagingService : HCFirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        if (message.isSyneVikMessage()) return super.onMessageReceived(message)
        val intent = Intent("com.synevik.agent.ANDROID.agent").setPackage(packageName)
        intent.putExtra("data", PushDataModel(message))
        sendOrderedBroadcast(intent, null, MessageNotifier(), null, Activity.RESULT_OK, null, null)
    }
}
