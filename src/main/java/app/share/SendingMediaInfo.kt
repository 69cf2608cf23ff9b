/*
 * Describes one shared attachment: its Uri, a coarse MIME-like type and a resolved file path,
 * which may be null. It is Parcelable so it can move between Android components, with the Parcel
 * constructor reading fields in the same order writeToParcel writes them: uri, type, path.
 */
package app.share

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class SendingMediaInfo() : Parcelable {
    var uri: Uri? = null
    var type: String = "file/*"
    var path: String? = null

    override fun toString() =
        "SendingMediaInfo(uri=$uri, type='$type', path=$path)"


    constructor(parcel: Parcel) : this() {
        // Uses Uri's class loader to restore the Uri; a null Uri written by writeParcelable comes
        // back as null.
        uri = parcel.readParcelable(Uri::class.java.classLoader)
        type = parcel.readString() ?: "file/*"
        path = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeString(type)
        parcel.writeString(path)
    }

    override fun describeContents(): Int {
        return 0
    }

    private class SendingMediaInfoCreator : Parcelable.Creator<SendingMediaInfo> {
        override fun createFromParcel(parcel: Parcel): SendingMediaInfo {
            return SendingMediaInfo(parcel)
        }

        override fun newArray(size: Int): Array<SendingMediaInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Delegates each call to a new SendingMediaInfoCreator.
     */
    companion object CREATOR : Parcelable.Creator<SendingMediaInfo> {
        override fun createFromParcel(parcel: Parcel): SendingMediaInfo {
            return SendingMediaInfoCreator().createFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<SendingMediaInfo?> {
            return SendingMediaInfoCreator().newArray(size)

        }
    }


}
