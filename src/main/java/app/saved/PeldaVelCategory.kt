/*
 * Holds a category id, its name and its saved responses, and makes them Parcelable. Instances are
 * built from a Parcel or from a CategoryWithItems, and each response is written as a typed
 * SavedResponse list.
 */
package app.saved

import android.os.Parcel
import android.os.Parcelable
import app.catalog.CategoryWithItems

data class PeldaVelCategory(
    val id: Int = 0,
    val name: String = "",
    val responses: List<SavedResponse> = emptyList(),
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them: int, string, typed list. A null
     * name or list becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString().orEmpty(),
        parcel.createTypedArrayList(SavedResponse.CREATOR).orEmpty(),
    )

    /**
     * The id and name come from the nested category, and each item in data becomes a
     * SavedResponse.
     */
    constructor(category: CategoryWithItems) : this(
        id = category.category.id,
        name = category.category.name,
        responses = category.data.map(::SavedResponse)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
            writeString(name)
            writeTypedList(responses)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable looks up a static CREATOR, which is why the companion carries that name.
     */
    companion object CREATOR : Parcelable.Creator<PeldaVelCategory> {
        override fun createFromParcel(parcel: Parcel): PeldaVelCategory {
            return PeldaVelCategory(parcel)
        }

        override fun newArray(size: Int): Array<PeldaVelCategory?> {
            return arrayOfNulls(size)
        }
    }
}
