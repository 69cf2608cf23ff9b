package app.repository

import android.content.Context
import app.ui.extensions.ContextUtils.isNetworkConnected

/** Whether the device has a connected network, read each time it is asked. */
class NetworkState(private val context: Context) {
    fun isAvailable(): Boolean = context.isNetworkConnected()
}
