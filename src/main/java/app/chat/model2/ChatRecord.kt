/*
 * Holds a named chat record with an id, key/value data and a creation string, and makes it
 * Parcelable. Only id, name and createdAt cross the Parcel, and they are written and read in that
 * order.
 */
package app.chat.model2

import android.os.Parcel
import android.os.Parcelable

class ChatRecord(
    private var id: Int, var name: String, var data: List<Pair<String?, String?>>, var createdAt: String
) : Parcelable {
    /**
     * Blank record: id 0, empty name, no data and empty createdAt.
     */
    constructor() : this(0, "", emptyList<Pair<String?, String?>>(), "")

    // data is not parceled; a restored record keeps an empty list
    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readString()?:"",  emptyList<Pair<String?, String?>>(), parcel.readString()?:""
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order id, name, createdAt must match the Parcel constructor; a null string read
     * back there becomes "".
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(createdAt)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatRecord> = ChatRecordCreator()
    }

    class ChatRecordCreator : Parcelable.Creator<ChatRecord> {
        override fun createFromParcel(parcel: Parcel): ChatRecord {
            return ChatRecord(parcel)
        }

        override fun newArray(i: Int): Array<ChatRecord?> {
            return arrayOfNulls<ChatRecord>(i)
        }
    }
}
