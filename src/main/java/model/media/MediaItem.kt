/*
 * A base media record with id, title, path and uri that can be parceled; the photo, bucket and
 * file items extend it. Only id, title and path go into the parcel, in that order, and the parcel
 * constructor must read them in the same order; uri is not carried.
 */
package model.media

import android.os.Parcel
import android.os.Parcelable

open class MediaItem() : Parcelable {

    var id = 0
        private set

    var title: String? = null

    var path: String? = null
        private set

    var uri: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        title = parcel.readString()
        path = parcel.readString()
    }

    constructor(
        id: Int,
        title: String?,
        path: String?,
        uriPath: String = ""
    ) : this() {
        this.id = id
        this.title = title
        this.path = path
        this.uri = uriPath
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(path)
    }

    class MediaItemCreator : Parcelable.Creator<MediaItem> {
        override fun createFromParcel(source: Parcel): MediaItem {
            return MediaItem(source)
        }

        override fun newArray(size: Int): Array<MediaItem?> {
            return arrayOfNulls(size)
        }
    }

    open override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaItem) return false
        // Path joins the comparison only when both sides have one: id 5 with "/a" and id 5 with
        // "/b" differ, but id 5 with "/a" and id 5 with no path are equal.
        path?.let { thisPath ->
            other.path?.let { thatPath ->
                return id == other.id && thisPath == thatPath
            }
        }
        return id == other.id
    }

    open override fun hashCode(): Int {
        return id
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaItem> = MediaItemCreator()
    }
}
