/*
 * Carries the payload of a push message so it can be passed between Android components as a
 * Parcelable. The secondary constructor fills it from a Firebase RemoteMessage data map and
 * substitutes defaults for missing keys, while the Gson annotations let it be parsed from JSON as
 * well. writeToParcel and CREATOR must handle the same fourteen fields in the same order and with
 * the same types, because a Parcel stores no field names. Computed properties expose the message
 * kind and the deeplink.
 */
package com.synevik.library.repository.models.push

import android.os.Parcel
import android.os.Parcelable
import app.text.ChatTextFormatter.format
import com.google.firebase.messaging.RemoteMessage
import app.emoji.EmojiManager
import com.google.gson.annotations.SerializedName

data class HCPushDataModel(
    @SerializedName("app")
    private val app: String = "",
    @SerializedName("type")
    private val type: String = "",
    @SerializedName("color")
    val color: String = "#ffea6069",
    @SerializedName("authorName")
    val authorName: String = "",
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("chatId")
    val chatId: Int = 0,
    @SerializedName("isNewChat")
    private val isNewChat: Boolean = false,
    @SerializedName("isBroadcast")
    val isBroadcast: Boolean = false,
    @SerializedName("sender")
    val from: String = "",
    @SerializedName("fileType")
    private val fileType: String? = null,
    @SerializedName("organization")
    private val organization: String? = null,
    @SerializedName("badge")
    val badge: Int = 0,
    @SerializedName("deeplink")
    private val deeplink: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HCPushDataModel> {
            // Reads the fields in the exact order writeToParcel writes them, and turns the stored
            // ints back into booleans with nonzero meaning true. The non-null asserts rely on
            // those strings having been written as non-null.
            override fun createFromParcel(parcel: Parcel): HCPushDataModel = HCPushDataModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<HCPushDataModel?> = arrayOfNulls(size)
        }
    }

    /**
     * Missing keys fall back to defaults that differ from the primary constructor's: chatId
     * becomes -1 instead of 0 and badge becomes 1 instead of 0. A chatId such as "abc" also
     * becomes -1, because toIntOrNull returns null for it.
     */
    constructor(message: RemoteMessage) : this(
        app = message.data["app"] ?: "agent",
        type = message.data["type"] ?: "message",
        color = message.data["color"] ?: "#ffea6069",
        authorName = message.data["authorName"] ?: "Agent",
        avatar = message.data["avatar"]?.let { format(0, it) },
        text = EmojiManager.replaceAliases(message.data["text"]),
        chatId = message.data["chatId"]?.toIntOrNull() ?: -1,
        isNewChat = message.data["isNewChat"]?.toBoolean() ?: false,
        isBroadcast = message.data["isBroadcast"]?.toBoolean() ?: false,
        from = message.data["sender"] ?: "agent",
        fileType = message.data["fileType"],
        organization = message.data["organization"],
        badge = message.data["badge"]?.toIntOrNull() ?: 1,
        deeplink = message.data["deeplink"]
    )

    val isDeeplink: Boolean get() = type == "deeplink"

    val isMessage: Boolean get() = type == "message"

    /**
     * Null unless type is "deeplink", so a deeplink value sent with a "message" type is ignored.
     */
    val deeplinkUrl: String? get() = if (isDeeplink) deeplink else null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        parcel.writeString(app)
        parcel.writeString(type)
        parcel.writeString(color)
        parcel.writeString(authorName)
        parcel.writeString(avatar)
        parcel.writeString(text)
        parcel.writeInt(chatId)
        // Booleans are stored as the ints 1 or 0, matching the != 0 check in CREATOR.
        parcel.writeInt(if (isNewChat) 1 else 0)
        parcel.writeInt(if (isBroadcast) 1 else 0)
        parcel.writeString(from)
        parcel.writeString(fileType)
        parcel.writeString(organization)
        parcel.writeInt(badge)
        parcel.writeString(deeplink)
    }
}
