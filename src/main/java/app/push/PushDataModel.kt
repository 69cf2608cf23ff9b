/*
 * Carries one push notification's fields, built from a Firebase RemoteMessage data map or parsed
 * by Gson, and passed between Android components as a Parcelable.
 */
package app.push

import android.os.Parcel
import android.os.Parcelable
import app.emoji.EmojiManager
import com.google.firebase.messaging.RemoteMessage as o0_2
import com.google.gson.annotations.SerializedName

data class PushDataModel(
    @SerializedName("app") private val app: String = "",
    @SerializedName("type") private val type: String = "",
    @SerializedName("color") val color: String = "#000000",
    @SerializedName("authorName") val authorName: String = "",
    @SerializedName("avatar") private val avatar: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("chatId") val chatId: Int = 0,
    @SerializedName("isNewChat") private val isNewChat: Boolean = false,
    @SerializedName("sender") private val from: String = "",
    @SerializedName("fileType") val fileType: String? = null,
    @SerializedName("organization") private val organization: String? = null,
    @SerializedName("badge") val badge: Int = 0
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding or reordering a
     * field in only one of the two places shifts every later value. Null strings become empty for
     * the non-null properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    /**
     * Fills absent keys with fallbacks that differ from the primary constructor's defaults: a
     * missing or non-numeric chatId, such as "abc", gives -1, and a missing badge gives 1.
     */
    constructor(message: o0_2) : this (
        message.data["app"] ?: "agent",
        message.data["type"] ?: "message",
        message.data["color"] ?:"#ffea6069",
        message.data["authorName"] ?: "Customer",
        message.data["avatar"],
        EmojiManager.replaceAliases(message.data["text"]),
        message.data["chatId"]?.let { it.toIntOrNull() } ?: -1,
        message.data["isNewChat"]?.toBoolean() ?: false,
        message.data["sender"] ?: "agent",
        message.data["fileType"],
        message.data["organization"],
        message.data["badge"]?.let { it.toIntOrNull() } ?: 1
    )


    /**
     * True only when the sender value is exactly "customer"; any other sender, including the
     * "agent" fallback, gives false.
     */
    val isFromCustomer: Boolean
        get() = from == "customer"


    /**
     * Named CREATOR so that Android's Parcelable machinery finds it when rebuilding instances.
     */
    companion object CREATOR : Parcelable.Creator<PushDataModel> {
        override fun createFromParcel(parcel: Parcel): PushDataModel = PushDataModel(parcel)
        override fun newArray(size: Int): Array<PushDataModel?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(app)
        parcel.writeString(type)
        parcel.writeString(color)
        parcel.writeString(authorName)
        parcel.writeString(avatar)
        parcel.writeString(text)
        parcel.writeInt(chatId)
        // The Boolean is stored as a byte, 1 or 0, to match the readByte check in the Parcel
        // constructor.
        parcel.writeByte(if (isNewChat) 1 else 0)
        parcel.writeString(from)
        parcel.writeString(fileType)
        parcel.writeString(organization)
        parcel.writeInt(badge)
    }

    override fun describeContents(): Int {
        return 0
    }
}
