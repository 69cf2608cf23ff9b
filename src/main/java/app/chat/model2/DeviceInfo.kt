/*
 * Collects device details such as OS, browser, IP, time, model and SDK and app versions into a
 * Parcelable. The device constructor fills them from a response device, preferring direct fields
 * and falling back to user agent data. The Parcel constructor and writeToParcel use the same
 * seven-field order.
 */
package app.chat.model2

import android.os.Parcel
import android.os.Parcelable
import customer.model.NDevice as Device2

class DeviceInfo : Parcelable {
    var osVersion: String? = null
    var browser: String? = null
    var ip: String? = null
    var currentTime: String? = null
    var deviceModel: String? = null
    var sdkVersion: String? = null
    var appVersion: String? = null

    constructor()

    /**
     * A null device leaves every field null. Three fields fall back to userAgent: osVersion to
     * platform, browser to browser and deviceModel to device. For example, a null osVersion with
     * platform "Android" stores "Android".
     */
    constructor(device: Device2?) : this() {
        osVersion = device?.osVersion ?: device?.userAgent?.platform
        browser = device?.browser ?: device?.userAgent?.browser
        ip = device?.ip
        currentTime = device?.currentTime
        deviceModel = device?.deviceModel ?: device?.userAgent?.device
        sdkVersion = device?.sdkVersion
        appVersion = device?.appVersion
    }

    /**
     * True only when all seven fields are null or "", as after the no-argument constructor or
     * DeviceInfo(null).
     */
    val isEmpty: Boolean
        get() = osVersion.isNullOrEmpty() && browser.isNullOrEmpty() && ip.isNullOrEmpty() && currentTime.isNullOrEmpty() && deviceModel.isNullOrEmpty() && sdkVersion.isNullOrEmpty() && appVersion.isNullOrEmpty()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order must stay in step with the Parcel constructor below; any change to one must be
     * made in the other.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(osVersion)
        parcel.writeString(browser)
        parcel.writeString(ip)
        parcel.writeString(currentTime)
        parcel.writeString(deviceModel)
        parcel.writeString(sdkVersion)
        parcel.writeString(appVersion)
    }

    /**
     * Reads the seven strings back in the order writeToParcel wrote them.
     */
    constructor(parcel: Parcel) : this() {
        osVersion = parcel.readString()
        browser = parcel.readString()
        ip = parcel.readString()
        currentTime = parcel.readString()
        deviceModel = parcel.readString()
        sdkVersion = parcel.readString()
        appVersion = parcel.readString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceInfo> = DeviceInfoCreator()
    }

    class DeviceInfoCreator : Parcelable.Creator<DeviceInfo> {
        override fun createFromParcel(parcel: Parcel): DeviceInfo {
            return DeviceInfo(parcel)
        }

        override fun newArray(i: Int): Array<DeviceInfo?> {
            return arrayOfNulls<DeviceInfo>(i)
        }
    }
}
