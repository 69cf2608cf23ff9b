/*
 * Holds a location whose parts may each be null and makes it Parcelable, so it can travel in a
 * Bundle or Intent. writeToParcel and CREATOR must handle the five fields in the same order;
 * format returns only the name.
 */
package app.chat

import android.os.Parcel
import android.os.Parcelable

/**
 * Where a customer is, as reported by the server.
 */
class AgentLocation(
    val latitude: Double?,
    val longitude: Double?,
    val name: String?,
    val countryCode: String? = null,
    val icon: Int? = null,
) : Parcelable {

    fun format(): String? = name

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeValue tags each value with its type instead of writing a raw double or int, so a
        // null survives and readValue returns it as null.
        out.writeValue(latitude)
        out.writeValue(longitude)
        out.writeString(name)
        out.writeString(countryCode)
        out.writeValue(icon)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AgentLocation> = object : Parcelable.Creator<AgentLocation> {
            override fun createFromParcel(parcel: Parcel) = AgentLocation(
                parcel.readValue(null) as Double?,
                parcel.readValue(null) as Double?,
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(null) as Int?,
            )

            override fun newArray(size: Int) = arrayOfNulls<AgentLocation>(size)
        }
    }
}
