package app.push

import android.app.Activity
import android.content.Intent
import app.notify.MessageNotifier
import app.repository.Repository
import app.synevik.viewmodel.isSyneVikMessage
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.core.HCFirebaseMessagingService
import org.koin.android.ext.android.inject

/**
 * The agent app's push entry: each message goes out as the ordered broadcast MessageNotifier
 * expects (extra "data", result RESULT_OK), so an open screen can still cancel it. The embedded
 * library's pushes go to its own service, which this one extends. With the advanced settings' push
 * switch off, an agent push shows nothing.
 */
class AgentMessagingService : HCFirebaseMessagingService() {

    private val repository: Repository by inject()

    override fun onMessageReceived(message: RemoteMessage) {
        if (message.isSyneVikMessage()) return super.onMessageReceived(message)
        if (!repository.advancedSettingsRepository.isPushEnabled()) return
        val intent = Intent("com.synevik.agent.ANDROID.agent").setPackage(packageName)
        intent.putExtra("data", PushDataModel(message))
        sendOrderedBroadcast(intent, null, MessageNotifier(), null, Activity.RESULT_OK, null, null)
    }
}
