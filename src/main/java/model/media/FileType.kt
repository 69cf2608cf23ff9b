/*
 * Describes a kind of file by name, extension list and icon id, and can be passed through a
 * Parcel. Equality and hashing use only the name, so two types with the same name but different
 * extensions are equal. The parcel form writes name, icon id and extensions in that order, and the
 * parcel constructor reads them back in the same order.
 */
package model.media

import android.os.Parcel
import android.os.Parcelable
import resources.IconIds

class FileType : Parcelable {
    var name: String? = null
        private set
    private var iconRes = 0
    var extensions: Array<String>? = null
        private set

    // Falls back to the default file icon when no icon was given.
    var typeId = 0
        get() = if (field == 0) IconIds.defaultFileIcon else field
        private set

    constructor()

    constructor(
        name: String?,
        extensions: Array<String>,
        iconId: Int
    ) {
        this.name = name
        this.extensions = extensions
        typeId = iconId
    }

    constructor(parcel: Parcel) {
        name = parcel.readString()
        typeId = parcel.readInt()
        extensions = parcel.createStringArray()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        // Writes through the getter, so a stored 0 goes out as the default icon id and is read
        // back as that id.
        dest.writeInt(typeId)
        dest.writeStringArray(extensions)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val fileType = other as FileType
        return name == fileType.name
    }

    override fun hashCode(): Int {
        return name?.hashCode() ?: 0
    }

    class FileTypeCreator : Parcelable.Creator<FileType> {
        override fun createFromParcel(source: Parcel): FileType {
            return FileType(source)
        }

        override fun newArray(size: Int): Array<FileType?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FileType> = FileTypeCreator()
    }
}
