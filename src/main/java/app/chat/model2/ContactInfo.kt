/*
 * Immutable Parcelable holding five optional contact strings: email, phone, company, user id and
 * locale. The Parcel constructor reads them in the same order writeToParcel writes them, and
 * CREATOR calls that constructor.
 */
package app.chat.model2

import android.os.Parcel
import android.os.Parcelable

class ContactInfo(
    val email: String?,
    val phone: String?,
    val company: String?,
    val userId: String?,
    val locale: String?
) : Parcelable {
    /**
     * True only when all five fields are null or "". For example, email "" with the rest null
     * gives true, but a phone of " " gives false, since whitespace is not empty.
     */
    fun isEmpty(): Boolean {
        return email.isNullOrEmpty() && phone.isNullOrEmpty() && company.isNullOrEmpty() && userId.isNullOrEmpty() && locale.isNullOrEmpty()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(this.email)
        parcel.writeString(this.phone)
        parcel.writeString(this.company)
        parcel.writeString(this.userId)
        parcel.writeString(this.locale)
    }

    /**
     * Must read in the same order writeToParcel writes: email, phone, company, userId, locale.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactInfo> = ContactInfoCreator()
    }

    class ContactInfoCreator : Parcelable.Creator<ContactInfo> {
        override fun createFromParcel(parcel: Parcel): ContactInfo {
            return ContactInfo(parcel)
        }

        override fun newArray(i: Int): Array<ContactInfo?> {
            return arrayOfNulls<ContactInfo>(i)
        }
    }
}
