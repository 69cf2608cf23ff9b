/*
 * A chat tag with an id, a name and a display color, built from a remote NTag or restored from a
 * Parcel. The NTag constructor turns the hex color string into an ARGB int once, so parcelling
 * moves only ints and a string. Reads and writes follow the same order: id, name, color.
 */
package app.chat.model2

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.synevik.library.repository.models.remote.customer.NTag

class Tag() : Parcelable {

    /**
     * Has no getter, so it only travels from NTag into the Parcel and back.
     */
    private var id: Int = 0
    var name: String = ""
        private set
    var color: Int = 0
        private set


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeInt(color)
    }

    /**
     * A null name read from the Parcel becomes "", keeping name non-null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString() ?: ""
        color = parcel.readInt()
    }

    constructor(item: NTag):this() {
        id = item.id
        // A null name from the server becomes "".
        name = item.name ?: ""
        // A null value, or one that Color.parseColor cannot parse, falls back to the fixed hex.
        color = runCatching { Color.parseColor(item.color ?: "#878080") }.getOrElse { Color.parseColor("#878080") }
    }

    override fun describeContents(): Int {
        return 0
    }

    private class TagCreator : Parcelable.Creator<Tag> {
        override fun createFromParcel(parcel: Parcel): Tag {
            return Tag(parcel)
        }

        override fun newArray(size: Int): Array<Tag?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Delegates each call to a new TagCreator.
     */
    companion object CREATOR : Parcelable.Creator<Tag> {
        override fun createFromParcel(parcel: Parcel): Tag {
            return TagCreator().createFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<Tag?> {
            return TagCreator().newArray(size)
        }
    }
}
