package app.push

import android.app.Activity
import android.content.Intent
import app.notify.MessageNotifier
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * The agent app's push entry: each message goes out as the ordered broadcast MessageNotifier
 * expects (extra "data", result RESULT_OK), so an open screen can still cancel it.
 */
class AgentMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val intent = Intent("com.synevik.agent.ANDROID.agent").setPackage(packageName)
        intent.putExtra("data", PushDataModel(message))
        sendOrderedBroadcast(intent, null, MessageNotifier(), null, Activity.RESULT_OK, null, null)
    }
}
