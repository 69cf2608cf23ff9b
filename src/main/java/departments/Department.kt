/*
 * Holds a department's id, name and agents, and writes them to a Parcel and reads them back in the
 * same order. Each agent is written as six values, with isOnline stored as 1 or 0.
 */
package departments

import android.os.Parcel
import android.os.Parcelable
import app.chat.Agent

/** A department of the organization with its agents; parcelled with the agent fields the assignee list shows. */
class Department(
    var id: Int = 0,
    var name: String = "",
    var agents: List<Agent> = emptyList(),
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        // The count goes first so that createFromParcel knows how many agents to read: 2 agents
        // means a 2 followed by twelve values.
        parcel.writeInt(agents.size)
        agents.forEach {
            parcel.writeInt(it.id); parcel.writeString(it.name); parcel.writeString(it.initials)
            parcel.writeString(it.avatar); parcel.writeInt(it.color); parcel.writeInt(if (it.isOnline) 1 else 0)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Department> {
        /**
         * A null name reads back as an empty string.
         */
        override fun createFromParcel(parcel: Parcel) = Department(parcel.readInt(), parcel.readString().orEmpty(),
            List(parcel.readInt()) {
                Agent(id = parcel.readInt(), name = parcel.readString().orEmpty(), initials = parcel.readString(),
                    avatar = parcel.readString(), color = parcel.readInt(), isOnline = parcel.readInt() == 1)
            })

        override fun newArray(size: Int) = arrayOfNulls<Department>(size)
    }
}
