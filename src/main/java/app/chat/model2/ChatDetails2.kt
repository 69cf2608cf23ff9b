/*
 * Holds six optional strings describing a visitor's path and device for a chat and carries them
 * between Android components as a Parcelable. Values come either from a UserPath and Device2 pair,
 * where the two timestamps are parsed and reformatted before storing, or from a Parcel written
 * earlier by writeToParcel. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, so the two change together. The companion CREATOR hands each call to
 * a fresh private creator.
 */
package app.chat.model2

import android.os.Parcel
import android.os.Parcelable
import app.ui.extensions.DateTimeUtils.formatDateTime
import app.ui.extensions.DateTimeUtils.parseToMillis
import customer.model.NDevice as Device2
import customer.model.NUserPath as UserPath

class ChatDetails2() : Parcelable {

    var source: String? = null
        private set
    var referrer: String? = null
        private set
    var firstSeen: String? = null
        private set
    var lastPage: String? = null
        private set
    var lastSeen: String? = null
        private set
    var hostname: String? = null
        private set

    /**
     * Reads source, referrer, firstSeen, lastPage, lastSeen and hostname in that order; reordering
     * either side silently shifts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        source = parcel.readString()
        referrer = parcel.readString()
        firstSeen = parcel.readString()
        lastPage = parcel.readString()
        lastSeen = parcel.readString()
        hostname = parcel.readString()
    }

    /**
     * Either argument may be null, in which case its three fields stay null.
     */
    constructor (userPath: UserPath?, device: Device2?) : this() {
        source = userPath?.source
        referrer = userPath?.referrer
        // firstSeen and lastSeen are stored already formatted, so a parcelled copy carries display
        // text rather than the raw timestamp; the pattern's Z expects a numeric zone offset.
        firstSeen = userPath?.firstSeen?.let { formatDateTime(parseToMillis(it, "yyyy-MM-dd'T'HH:mm:ssZ")) }
        lastPage = device?.lastPage
        lastSeen = device?.lastSeen?.let { formatDateTime(parseToMillis(it, "yyyy-MM-dd'T'HH:mm:ssZ")) }
        hostname = device?.hostname
    }

    /**
     * True only when all six values are null or "", so a value of " " alone makes it false.
     */
    fun isEmpty(): Boolean {
        return source.isNullOrEmpty()
                && referrer.isNullOrEmpty()
                && firstSeen.isNullOrEmpty()
                && lastPage.isNullOrEmpty()
                && lastSeen.isNullOrEmpty()
                && hostname.isNullOrEmpty()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(source)
        dest.writeString(referrer)
        dest.writeString(firstSeen)
        dest.writeString(lastPage)
        dest.writeString(lastSeen)
        dest.writeString(hostname)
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

    /**
     * Android looks up this static CREATOR to rebuild instances; each call creates a new
     * ChatDetailsCreator and delegates to it.
     */
    companion object CREATOR : Parcelable.Creator<ChatDetails2> {
        override fun createFromParcel(parcel: Parcel): ChatDetails2 {
            return ChatDetailsCreator().createFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<ChatDetails2?> {
            return ChatDetailsCreator().newArray(size)

        }
    }
}
