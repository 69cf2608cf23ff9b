package app.chat

import android.graphics.drawable.Drawable
import customer.model.NDevice
import kotlin.math.abs

/**
 * A person shown in the chats: an agent of the organization or a customer (the chat's owner).
 */
class Agent(
    var id: Int = 0,
    var name: String = "",
    var title: String? = null,
    var initials: String? = title,
    var avatar: String? = null,
    var color: Int = 0,
    var priority: Int = 0,
    var isVisibleInChat: Boolean = false,
    var isDisabled: Boolean = false,
    var isOnline: Boolean = false,
) {
    var userId: Int? = null
    var email: String? = null
    var phone: String? = null
    var description: String? = null
    var department: String? = null
    var domain: String? = null
    var generatedName: String? = null
    var placeholderName: String? = null
    var statusCode: Int? = null
    var isVisible: Boolean = false
    var isCustomerVisible: Boolean = false
    var isCustomerVisibleInChat: Boolean = false
    var isBlocked: Boolean = false
    var unsubscribed: Boolean = false
    var latitude: Double? = null
    var longitude: Double? = null
    var locationName: String? = null
    var location: AgentLocation? = null
    var device: NDevice? = null
    var lastSeen: Long? = null
    var backgroundColor: Int? = null
    @Transient var icon: Drawable? = null

    var blocked: Boolean
        get() = isBlocked
        @JvmName("setBlockedValue")
        set(value) {
            isBlocked = value
        }

    var avatarColor: Int
        get() = color
        set(value) {
            color = value
        }

    val avatarUrl: String?
        get() = avatar

    val fullName: String
        get() = name

    val firstName: String
        get() = name.substringBefore(' ')

    fun displayName(): String = name

    /** What the agent search matches: the name as the list shows it. */
    fun searchableName(isNameShown: Boolean): String = formatName(isNameShown)

    /** The name, or the generated one when the customer gave none and generated names are shown. */
    fun formatName(isNameShown: Boolean): String =
        if (name.isBlank() && isNameShown) generatedName.orEmpty() else name

    companion object {
        private val palette = intArrayOf(
            0xFFE57373.toInt(), 0xFFF06292.toInt(), 0xFFBA68C8.toInt(), 0xFF9575CD.toInt(),
            0xFF7986CB.toInt(), 0xFF64B5F6.toInt(), 0xFF4DB6AC.toInt(), 0xFF81C784.toInt(),
            0xFFFFB74D.toInt(), 0xFFA1887F.toInt(),
        )

        /** The avatar colour of a person: the same id always gets the same colour. */
        fun colorFor(id: Int): Int = palette[abs(id % palette.size)]

        fun defaultPriority(id: Int): Int = 0
    }
}
