/*
 * Holds one chat row's counts, labels, flags and linked objects, and moves it across Android
 * Parcel boundaries. writeToParcel writes the fields in declaration order, and CREATOR reads them
 * back in that same order, so the two lists must always change together. A second constructor
 * builds a summary from the model2 type.
 */
package app.chat.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.chat.AgentLocation
import messages.ChatMessage

class ChatSummary(
    val unreadCount: Int?,
    val messageCount: Int,
    val offset: Int = 0,
    val title: String? = null,
    val subtitle: String? = null,
    val isArchived: Boolean = false,
    val isMuted: Boolean = false,
    val isBlocked: Boolean = false,
    val isOnline: Boolean = false,
    val avatarUri: Uri? = null,
    val previewText: String? = null,
    val lastMessage: AgentLocation? = null,
    val assignee: ChatMessage? = null,
) : Parcelable {

    /**
     * Fills messageCount, offset, title, subtitle, isMuted and lastMessage from the given data's
     * id, priority, name, email, online and avatar; unreadCount stays null, isBlocked comes from
     * the caller and the rest keep their defaults.
     */
    constructor(data: app.chat.model2.ChatSummary, isBlocked: Boolean) : this(
        null,
        data.id,
        data.priority,
        data.name,
        data.email,
        isMuted = data.online,
        isBlocked = isBlocked,
        lastMessage = data.avatar
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A local copy lets the null check smart-cast to Int.
        val unreadCount = unreadCount
        // A leading flag tells whether the count follows
        if (unreadCount == null) {
            out.writeInt(0)
        } else {
            // Example: a count of 5 writes 1 then 5, while null writes only 0, so the next int
            // read is messageCount.
            out.writeInt(1)
            out.writeInt(unreadCount)
        }
        out.writeInt(messageCount)
        out.writeInt(offset)
        out.writeString(title)
        out.writeString(subtitle)
        // Booleans go out as 1 or 0 and come back true for any nonzero int.
        out.writeInt(if (isArchived) 1 else 0)
        out.writeInt(if (isMuted) 1 else 0)
        out.writeInt(if (isBlocked) 1 else 0)
        out.writeInt(if (isOnline) 1 else 0)
        out.writeParcelable(avatarUri, flags)
        out.writeString(previewText)
        out.writeParcelable(lastMessage, flags)
        out.writeParcelable(assignee, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatSummary> =
            object : Parcelable.Creator<ChatSummary> {
                override fun createFromParcel(parcel: Parcel): ChatSummary {
                    return ChatSummary(
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readParcelable(ChatSummary::class.java.classLoader),
                        parcel.readString(),
                        parcel.readParcelable(ChatSummary::class.java.classLoader),
                        parcel.readParcelable(ChatSummary::class.java.classLoader),
                    )
                }

                override fun newArray(size: Int): Array<ChatSummary?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
