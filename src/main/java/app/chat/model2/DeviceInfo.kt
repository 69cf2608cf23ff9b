package app.chat.model2

import android.os.Parcel
import android.os.Parcelable
import customer.model.NDevice as Device2

class DeviceInfo : Parcelable {
    var deviceModel: String? = null
    var osVersion: String? = null
    var brand: String? = null
    var appVersion: String? = null
    var locale: String? = null
    var timezone: String? = null
    var platform: String? = null

    constructor()

    /**
     * A null device leaves every field null. Three fields fall back to the user-agent value when
     * the first source is null.
     */
    constructor(device: Device2?) : this() {
        deviceModel = device?.osVersion ?: device?.userAgent?.platform
        osVersion = device?.browser ?: device?.userAgent?.browser
        brand = device?.ip
        appVersion = device?.currentTime
        locale = device?.deviceModel ?: device?.userAgent?.device
        timezone = device?.sdkVersion
        platform = device?.appVersion
    }

    /**
     * True when all seven fields are null or empty, as after DeviceInfo(null).
     */
    val isEmpty: Boolean
        get() = deviceModel.isNullOrEmpty() && osVersion.isNullOrEmpty() && brand.isNullOrEmpty() && appVersion.isNullOrEmpty() && locale.isNullOrEmpty() && timezone.isNullOrEmpty() && platform.isNullOrEmpty()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes seven strings, whose order must match the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(deviceModel)
        parcel.writeString(osVersion)
        parcel.writeString(brand)
        parcel.writeString(appVersion)
        parcel.writeString(locale)
        parcel.writeString(timezone)
        parcel.writeString(platform)
    }

    /**
     * Reads in write order. All fields are strings, so a swapped pair would exchange values
     * without any error.
     */
    constructor(parcel: Parcel) : this() {
        deviceModel = parcel.readString()
        osVersion = parcel.readString()
        brand = parcel.readString()
        appVersion = parcel.readString()
        locale = parcel.readString()
        timezone = parcel.readString()
        platform = parcel.readString()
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
