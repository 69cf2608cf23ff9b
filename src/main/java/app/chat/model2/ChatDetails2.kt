package app.chat.model2

import android.os.Parcel
import android.os.Parcelable
import app.ui.extensions.DateTimeUtils.formatDateTime
import app.ui.extensions.DateTimeUtils.parseToMillis
import customer.model.NDevice as Device2
import customer.model.NUserPath as UserPath

class ChatDetails2() : Parcelable {

    var customerName: String? = null
        private set
    var customerEmail: String? = null
        private set
    var createdAt: String? = null
        private set
    var title: String? = null
        private set
    var updatedAt: String? = null
        private set
    var description: String? = null
        private set

    /**
     * Reads the six strings in the order writeToParcel writes them. Any of them may be null.
     */
    constructor(parcel: Parcel) : this() {
        customerName = parcel.readString()
        customerEmail = parcel.readString()
        createdAt = parcel.readString()
        title = parcel.readString()
        updatedAt = parcel.readString()
        description = parcel.readString()
    }

    /**
     * Either argument may be null, and every field taken from it then stays null. Timestamps are
     * parsed with the given pattern and reformatted by formatDateTime.
     */
    constructor (userPath: UserPath?, device: Device2?) : this() {
        customerName = userPath?.source
        customerEmail = userPath?.referrer
        createdAt = userPath?.firstSeen?.let { formatDateTime(parseToMillis(it, "yyyy-MM-dd'T'HH:mm:ssZ")) }
        title = device?.lastPage
        updatedAt = device?.lastSeen?.let { formatDateTime(parseToMillis(it, "yyyy-MM-dd'T'HH:mm:ssZ")) }
        description = device?.hostname
    }

    /**
     * True only when all six fields are null or empty, for example when both constructor arguments
     * were null.
     */
    fun isEmpty(): Boolean {
        return customerName.isNullOrEmpty()
                && customerEmail.isNullOrEmpty()
                && createdAt.isNullOrEmpty()
                && title.isNullOrEmpty()
                && updatedAt.isNullOrEmpty()
                && description.isNullOrEmpty()
    }

    /**
     * Must stay in step with the Parcel constructor. A new field has to be written and read at the
     * same position in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(customerName)
        dest.writeString(customerEmail)
        dest.writeString(createdAt)
        dest.writeString(title)
        dest.writeString(updatedAt)
        dest.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    private class ChatDetailsCreator : Parcelable.Creator<ChatDetails2> {
        override fun createFromParcel(parcel: Parcel): ChatDetails2 {
            return ChatDetails2(parcel)
        }

        override fun newArray(size: Int): Array<ChatDetails2?> {
            return arrayOfNulls(size)
        }
    }

    companion object CREATOR : Parcelable.Creator<ChatDetails2> {
        override fun createFromParcel(parcel: Parcel): ChatDetails2 {
            return ChatDetailsCreator().createFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<ChatDetails2?> {
            return ChatDetailsCreator().newArray(size)

        }
    }
}
