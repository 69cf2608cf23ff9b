/*
 * Assembles what the chat SDK needs to register this device. It reads attributes from the system
 * and the package manager, keyed by the push token, and turns a stored device into its outgoing
 * network form.
 */
package mappers

import android.content.Context
import android.os.Build
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.models.local.Attributes
import com.synevik.library.repository.models.local.Device
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import java.util.Locale
import java.util.TimeZone

/**
 * Builds the device record the SDK registers: this device's attributes with its push token.
 */
object DeviceFactory {

    fun attributes(context: Context, token: String): Attributes = Attributes().apply {
        // The push token doubles as the attribute id, so a new token yields a new attribute set.
        id = token
        sdkVersion = SyneVik.getVersion()
        timezone = TimeZone.getDefault().id
        locale = Locale.getDefault().toString()
        appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        osVersion = Build.VERSION.RELEASE
        deviceManufacturer = Build.MANUFACTURER
        deviceModel = Build.MODEL
    }

    /**
     * A negative customerId such as -1 becomes null, so the payload carries no customer; 0 and
     * above pass through unchanged.
     */
    fun toNetwork(device: Device, user: HCUser?, customerId: Int, applicationId: Int): NDeviceOut =
        NDeviceOut(device, user, customerId.takeIf { it >= 0 }, applicationId)
}
