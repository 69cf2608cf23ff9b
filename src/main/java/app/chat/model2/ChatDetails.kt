/*
 * Groups a customer's contact info, tags, notes, device info and user path into one object that
 * can travel in an Android Parcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR exposes that constructor to the framework.
 */
package app.chat.model2

import android.os.Parcel
import android.os.Parcelable

class ChatDetails : Parcelable {
    var baseInfo: ContactInfo? = null
    var tags: List<Tag>? = null
    var notes: String? = null
    var deviceInfo: DeviceInfo? = null
    var userPath: ChatDetails2? = null

    constructor() {
    }

    /**
     * Reads must follow the write order below, since a Parcel has no field names and any
     * reordering shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        baseInfo = parcel.readParcelable(ContactInfo::class.java.classLoader)
        // A null tags list written by writeTypedList comes back as null here, not as an empty
        // list.
        tags = parcel.createTypedArrayList(Tag.CREATOR)
        notes = parcel.readString()
        deviceInfo = parcel.readParcelable(DeviceInfo::class.java.classLoader)
        userPath = parcel.readParcelable(ChatDetails2::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null nested objects are allowed and are restored as null.
        parcel.writeParcelable(baseInfo, flags)
        parcel.writeTypedList(tags)
        parcel.writeString(notes)
        parcel.writeParcelable(deviceInfo, flags)
        parcel.writeParcelable(userPath, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatDetails> = ChatDetailsCreator()
    }

    class ChatDetailsCreator : Parcelable.Creator<ChatDetails> {
        override fun createFromParcel(parcel: Parcel): ChatDetails {
            return ChatDetails(parcel)
        }

        override fun newArray(size: Int): Array<ChatDetails?> {
            return arrayOfNulls(size)
        }
    }
}
