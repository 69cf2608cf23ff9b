/*
 * A base view model that is also a coroutine scope and gives screens shared access to the
 * repository. Coroutines launched on it run on the main dispatcher under a supervisor job and are
 * cancelled when the model is cleared. It also builds the device record used for push
 * registration, supplies a default chat when no valid chat id is given, and reports screen changes
 * to the repository.
 */
package ui.base

import android.content.Context
import android.graphics.Color
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModel
import app.chat.Agent
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.local.Device
import com.synevik.library.repository.models.local.DeviceData
import com.synevik.library.ui.screens.main.ChatListViewModel
import app.devices.DeviceWrapper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import logging.Logger
import mappers.DeviceFactory
import app.messaging.NotificationServiceHelper
import resources.IconIds
import resources.ResString
import app.repository2.Repository

abstract class BaseViewModel(
    protected val context: Context,
    protected val repository: Repository
) : ViewModel(), CoroutineScope {

    /**
     * A supervisor job, so one failing child coroutine does not cancel the others.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    private var defaultChat: Agent? = null

    val isSdkReady: Boolean
        get() = repository.isAdvancedEnabled()

    val isUserSignedIn: Boolean
        get() = repository.isMemoryFlagThree()

    val navigator: ChatListViewModel.TabOrder
        get() = repository.getCurrentScreen()

    /**
     * Read once at construction, unlike the getters above, which ask the repository on each
     * access.
     */
    val options: HCOptions = repository.getOptions()

    override fun onCleared() {
        super.onCleared()
        cancel()
    }

    protected suspend fun buildDeviceUpdate(user: HCUser?): DeviceWrapper {
        val token = NotificationServiceHelper().getToken(context)

        // A blank token only logs a warning; the device record is still built with it.
        if (token.isBlank()) {
            Logger.warn(
                "HCLog",
                "Firebase token is blank yet. Try to call updateUser later to enable push notifications"
            )
        }

        val device = Device()
        val data = DeviceData()
        data.attributes = DeviceFactory.attributes(context, token)
        device.data = data
        // Falls back to -1 when no user is known, and to 0 when there is no registration data.
        val customerId = repository.customerRepository.userId ?: -1
        val modelId = repository.secureRepository.getRegistrationData()?.id ?: 0
        val network =
            DeviceFactory.toNetwork(
                device,
                user,
                customerId,
                modelId
            )

        return DeviceWrapper(customerId, network)
    }

    fun getChatOrDefault(chatId: Int?): Agent? {
        // Only a non-negative id looks up the cache, which may still return null; null or -1 gets
        // the default chat.
        return if (chatId != null && chatId >= 0) {
            repository.getCachedChat(chatId)
        } else {
            // Built on first use and reused for the life of this model.
            if (defaultChat == null) {
                val device = repository.getMemoryString()
                defaultChat = Agent().apply {
                    name = this@BaseViewModel.context.getString(ResString.defaultChatName, device)
                    backgroundColor = Color.parseColor("#f3f3f3")
                    icon = AppCompatResources.getDrawable(this@BaseViewModel.context, IconIds.defaultChatIcon)
                    isOnline = true
                }
            }
            defaultChat
        }
    }

    fun onScreenChanged(tag: String) {
        repository.setCustomerTag(tag)
        // Every screen except the chat screen clears the current customer.
        if (tag != "HcChatFragment") {
            repository.clearCustomer()
        }
    }
}
