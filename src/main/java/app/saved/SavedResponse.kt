/*
 * An id and text pair that can be parcelled, built from a Parcel or from a SearchItem. It is the
 * element type of PeldaVelCategory's typed response list.
 */
package app.saved

import android.os.Parcel
import android.os.Parcelable
import app.catalog.SearchItem

data class SavedResponse(
    val id: Int = 0,
    val text: String = "",
) : Parcelable {
    /**
     * Read order matches writeToParcel; a null string read back becomes "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString().orEmpty(),
    )

    constructor(response: SearchItem) : this(
        id = response.id,
        text = response.text,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
            writeString(text)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * PeldaVelCategory passes this CREATOR to createTypedArrayList to rebuild its response list.
     */
    companion object CREATOR : Parcelable.Creator<SavedResponse> {
        override fun createFromParcel(parcel: Parcel): SavedResponse {
            return SavedResponse(parcel)
        }

        override fun newArray(size: Int): Array<SavedResponse?> {
            return arrayOfNulls(size)
        }
    }
}
