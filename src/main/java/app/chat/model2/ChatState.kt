package app.chat.model2

import android.graphics.Color
import app.ui.extensions.TextUtils2
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import customer.model.NCustomerInfoResponse as CustomerInfoResponse
import java.util.Locale

/**
 * Customer state for a chat. Setters are private, so only the constructors fill it.
 */
class ChatState {
    /**
     * -1 stays only on the no-arg constructor. The info constructor falls back to 0.
     */
    var priority :  Int  = -1
        private set
    var attributes : List<Pair<String, String>> = emptyList()
        private set
    var name = ""
        private set
    var nickname : String? = null
        private set
    var company : String? = null
        private set
    var details: ChatDetails? = null
        private set

    val email: String?
        get() = details?.baseInfo?.email

    val firstName: String?
        get() = details?.baseInfo?.firstName

    val firstWord: String?
        get() {
            // The text before the first space. An empty name gives the empty string, not null.
            return name.split(" ").getOrNull(0)
        }
    val sessionId: String?
        get() = details?.userPath?.createdAt

    val sessionReferrer: String?
        get() = details?.userPath?.title

    val sessionSource: String?
        get() = details?.userPath?.updatedAt

    val lastName: String?
        get() = details?.baseInfo?.lastName

    val sessionPage: String?
        get() = details?.userPath?.customerEmail

    val sessionTitle: String?
        get() = details?.userPath?.customerName

    val phone: String?
        get() = details?.baseInfo?.phone

    val defaultVersion: String
        get() = "0"

    constructor() {}
    /**
     * For name, nickname and company, customer info takes precedence over chat data. Name becomes
     * "" when both are missing.
     */
    constructor(info: CustomerInfoResponse, data: NChatData? = null) {
        priority = info.userPath?.id ?: 0
        attributes = info.userPath?.customData?.map { it.key to it.value } ?: emptyList()
        name = info.userPath?.name ?: data?.customer?.name ?: ""
        // the initials, country code and colour below are computed but not kept
        val avatarInitials = TextUtils2.initials(info.userPath?.name)
        nickname = info.device?.country
        val countryCode = info.device?.countryCode?.lowercase(Locale.ROOT)
        company = info.device?.city
        // parseColor throws IllegalArgumentException on an unrecognised colour string, which
        // is caught here and gives a null colour.
        val color = info.color?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: null
        val newDetails = ChatDetails()
        newDetails.baseInfo = ContactInfo(info.userPath?.email, info.userPath?.phone, info.userPath?.company, info.userPath?.userId, info.device?.locale)
        newDetails.tags = info.tags?.map { Tag(it) }
        newDetails.userPath = ChatDetails2(info.userPath, info.device)
        newDetails.deviceInfo = DeviceInfo(info.device)
        // Missing notes become an empty string, never null.
        newDetails.notes = info.notes ?: ""
        details = newDetails
    }


}
