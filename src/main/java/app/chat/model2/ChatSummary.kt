/*
 * Flattens a chat, a chat model summary or an agent into one Parcelable row with id, counts, name,
 * initials, location, online flag and priority. Each secondary constructor starts from the
 * all-default primary values and then overwrites the fields its source provides. The rest keep
 * their defaults. Initials always come from TextUtils2. CREATOR reads the fields back in the exact
 * order writeToParcel writes them.
 */
package app.chat.model2

import android.os.Parcel
import android.os.Parcelable
import app.chat.Agent
import app.chat.AgentLocation
import app.chat.Chat
import app.chat.model.ChatSummary as ModelChatSummary
import app.ui.extensions.TextUtils2

class ChatSummary(
    var id: Int,
    var unreadCount: Int,
    var name: String?,
    var email: String?,
    var avatar: AgentLocation?,
    var online: Boolean,
    var shortName: String,
    var priority: Int
) : Parcelable {
    /**
     * Defaults: zero numbers, null name, email and avatar, offline and empty initials.
     */
    constructor(): this(0, 0, null, null, null, false, "", 0)

    constructor(chatInfo: Chat) : this() {
        id = chatInfo.customer.id
        unreadCount = chatInfo.chatId
        name = chatInfo.customer.name
        email = chatInfo.customer.email
        shortName = TextUtils2.initials(chatInfo.customer.name)
        avatar = chatInfo.customer.location
        online = chatInfo.isActive
        priority = chatInfo.customer.priority
    }

    constructor(chat: ModelChatSummary) : this() {
        id = chat.messageCount
        // A null unread count is stored as -1.
        unreadCount = chat.unreadCount ?: -1
        // The subtitle is used only when the title is null.
        name = chat.title ?: chat.subtitle
        // Initials are always taken from the title, even when name fell back to the subtitle.
        shortName = TextUtils2.initials(chat.title)
        avatar = chat.lastMessage
        online = chat.isMuted
        priority = chat.offset
    }

    /**
     * Agents supply no email or unread count, so those keep their defaults of null and 0.
     */
    constructor(chat: Agent) : this() {
        id = chat.id
        name = chat.name
        shortName = TextUtils2.initials(chat.name)
        avatar = chat.location
        online = chat.isOnline
        priority = chat.priority
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match CREATOR below.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeInt(unreadCount)
        out.writeString(name)
        out.writeString(email)
        out.writeParcelable(avatar, flags)
        // Parcel has no direct boolean write in this code, so the flag travels as 1 or 0 and
        // CREATOR maps any nonzero value back to true.
        out.writeInt(if (online) 1 else 0)
        out.writeString(shortName)
        out.writeInt(priority)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatSummary?> = object : Parcelable.Creator<ChatSummary?> {
            // The non-null assertion on shortName holds for data written by writeToParcel, since
            // shortName is a non-null String there.
            override fun createFromParcel(parcel: Parcel): ChatSummary? {
                return ChatSummary(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readParcelable(ChatSummary::class.java.classLoader),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<ChatSummary?> {
                return arrayOfNulls(size)
            }
        }
    }
}
