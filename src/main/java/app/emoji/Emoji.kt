/*
 * Holds one emoji entry parsed by Gson from the emoji JSON asset and lets it travel between
 * Android components as a Parcelable. Assigning the emoji property from Kotlin also fills the
 * decimal surrogate HTML form, using the entity conversion inherited from EmojiEncoder.
 * writeToParcel and createFromParcel must handle the same fields in the same order.
 */
package app.emoji

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Emoji(
    @SerializedName("aliases")
    val aliases: List<String> = emptyList(),

    @SerializedName("category")
    private val category: String = "",

    @SerializedName("description")
    private val description: String = "",

    @SerializedName("ios_version")
    private val iosVersion: String = "",

    @SerializedName("tags")
    private val tags: List<Any?> = emptyList(),

    @SerializedName("unicode_version")
    private val unicodeVersion: String = "",
) : EmojiEncoder(), Parcelable {

    /**
     * Cached HTML entity forms of the emoji; in this class only decimalSurrogateHtml is computed,
     * and every form is carried through parceling.
     */
    private var decimalSurrogateHtml: String? = null
    private var decimalHtml: String? = null
    private var decimalHtmlShort: String? = null
    private var hexHtml: String? = null
    private var hexHtmlShort: String? = null

    @SerializedName("emoji")
    var emoji: String = ""
        set(value) {
            field = value
            // Runs on every Kotlin assignment, but Gson writes the backing field by reflection and
            // skips this setter.
            setDecimalSurrogateHtml(value)
        }

    fun setDecimalSurrogateHtml(emoji: String) {
        decimalSurrogateHtml = toHtmlEntities(emoji, false, true)
    }

    override fun toString(): String {
        return "Emoji(aliases=$aliases, category='$category', description='$description', tags=$tags, unicodeVersion='$unicodeVersion', decimalSurrogateHtml=$decimalSurrogateHtml, decimalHtml=$decimalHtml, decimalHtmlShort=$decimalHtmlShort, hexHtml=$hexHtml, hexHtmlShort=$hexHtmlShort, emoji='$emoji')"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This order is the parcel layout: createFromParcel reads values in the same sequence, and
        // tags is not written.
        parcel.writeStringList(aliases)
        parcel.writeString(category)
        parcel.writeString(description)
        parcel.writeString(iosVersion)
        parcel.writeString(unicodeVersion)
        parcel.writeString(emoji)
        parcel.writeString(decimalSurrogateHtml)
        parcel.writeString(decimalHtml)
        parcel.writeString(decimalHtmlShort)
        parcel.writeString(hexHtml)
        parcel.writeString(hexHtmlShort)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static CREATOR field, so the companion keeps that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<Emoji> {
        override fun createFromParcel(parcel: Parcel): Emoji {
            return Emoji(
                aliases = parcel.createStringArrayList() ?: listOf(),
                category = parcel.readString() ?: "",
                description = parcel.readString() ?: "",
                iosVersion = parcel.readString() ?: "",
                unicodeVersion = parcel.readString() ?: ""
            ).apply {
                // This assignment runs the setter and recomputes decimalSurrogateHtml, which the
                // next line replaces with the parceled value, possibly null.
                emoji = parcel.readString() ?: ""
                decimalSurrogateHtml = parcel.readString()
                decimalHtml = parcel.readString()
                decimalHtmlShort = parcel.readString()
                hexHtml = parcel.readString()
                hexHtmlShort = parcel.readString()
            }
        }

        override fun newArray(size: Int): Array<Emoji?> {
            return arrayOfNulls(size)
        }
    }
}
