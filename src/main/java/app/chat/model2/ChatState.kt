/*
 * Builds the customer view of a chat from a customer info response, with chat list data only as a
 * name fallback. All stored fields have private setters, so only the constructors fill them. The
 * contact and path getters read through details and yield null whenever details or the nested
 * object is missing, which is always the case after the no-argument constructor.
 */
package app.chat.model2

import android.graphics.Color
import app.ui.extensions.TextUtils2
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import customer.model.NCustomerInfoResponse as CustomerInfoResponse
import java.util.Locale

class ChatState {
    /**
     * Stays -1 after the no-argument constructor; the info constructor sets 0 instead when
     * userPath is missing.
     */
    var customerId :  Int  = -1
        private set
    var attributes : List<Pair<String, String>> = emptyList()
        private set
    var name = ""
        private set
    var country : String? = null
        private set
    var city : String? = null
        private set
    var details: ChatDetails? = null
        private set

    val company: String?
        get() = details?.baseInfo?.company

    val email: String?
        get() = details?.baseInfo?.email

    /**
     * For "Ana Maria Lopez" this gives "Ana"; for an empty name it gives "", because split always
     * returns at least one element.
     */
    val firstWord: String?
        get() {
            return name.split(" ").getOrNull(0)
        }
    val firstSeen: String?
        get() = details?.userPath?.firstSeen

    val lastPage: String?
        get() = details?.userPath?.lastPage

    val lastSeen: String?
        get() = details?.userPath?.lastSeen

    val phone: String?
        get() = details?.baseInfo?.phone

    val referrer: String?
        get() = details?.userPath?.referrer

    val source: String?
        get() = details?.userPath?.source

    val userId: String?
        get() = details?.baseInfo?.userId

    /**
     * Always the constant "0".
     */
    val defaultVersion: String
        get() = "0"

    constructor() {}
    /**
     * For name, country and city, customer info takes precedence over chat data. Name becomes
     * "" when both are missing.
     */
    constructor(info: CustomerInfoResponse, data: NChatData? = null) {
        customerId = info.userPath?.id ?: 0
        // Each custom data entry becomes a key to value pair, keeping its order; missing custom
        // data gives an empty list.
        attributes = info.userPath?.customData?.map { it.key to it.value } ?: emptyList()
        name = info.userPath?.name ?: data?.customer?.name ?: ""
        // the initials, country code and colour below are computed but not kept
        val avatarInitials = TextUtils2.initials(info.userPath?.name)
        country = info.device?.country
        val countryCode = info.device?.countryCode?.lowercase(Locale.ROOT)
        city = info.device?.city
        // parseColor throws IllegalArgumentException on an unrecognised colour string, which
        // is caught here and gives a null colour.
        val color = info.color?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: null
        val newDetails = ChatDetails()
        // The locale comes from the device part of the response, while the other contact fields
        // come from userPath.
        newDetails.baseInfo = ContactInfo(info.userPath?.email, info.userPath?.phone, info.userPath?.company, info.userPath?.userId, info.device?.locale)
        // Stays null when the response has no tags.
        newDetails.tags = info.tags?.map { Tag(it) }
        newDetails.userPath = ChatDetails2(info.userPath, info.device)
        newDetails.deviceInfo = DeviceInfo(info.device)
        // Notes are never null after this constructor; a missing value becomes "".
        newDetails.notes = info.notes ?: ""
        details = newDetails
    }


}
