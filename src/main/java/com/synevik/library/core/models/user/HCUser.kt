package com.synevik.library.core.models.user

/**
 * The end user handed to the SDK by the host app. Stored as JSON in the user preferences and sent to
 * the server with the device.
 */
class HCUser {
    var userId: String? = null
    var name: String? = null
    var email: String? = null
    var phone: String? = null
    var company: String? = null
    private var customData: Map<String, Any?>? = null
    var blocked: Boolean? = null
    private var serverId: Int? = null

    fun setServerId(id: Int) {
        serverId = id
    }

    fun getCustomData() = customData

    fun getAttributesMap(): Map<String, Any?> =
        mapOf("name" to name, "email" to email, "phone" to phone, "company" to company)

    /**
     * Values of the given user replace these where they are set.
     */
    fun merge(user: HCUser?): HCUser? {
        user ?: return null
        return HCUser().also {
            it.userId = user.userId ?: userId
            it.name = user.name ?: name
            it.email = user.email ?: email
            it.phone = user.phone ?: phone
            it.company = user.company ?: company
            it.customData = user.customData ?: customData
            it.blocked = blocked
            it.serverId = serverId
        }
    }

    class Builder {
        private val user = HCUser()

        fun withUserId(userId: String) = apply { user.userId = userId }
        fun withName(name: String) = apply { user.name = name }
        fun withEmail(email: String) = apply { user.email = email }
        fun withPhone(phone: String) = apply { user.phone = phone }
        fun withCompany(company: String) = apply { user.company = company }
        fun withCustomData(customData: Map<String, Any?>) = apply { user.customData = customData }
        fun build() = user
    }

    companion object {
        /**
         * Known keys (name, email, phone, company) fill the fields; the other keys become custom data.
         */
        @JvmStatic
        fun fromMap(map: Map<String, Any?>): HCUser = HCUser().also {
            it.name = map["name"]?.toString()
            it.email = map["email"]?.toString()
            it.phone = map["phone"]?.toString()
            it.company = map["company"]?.toString()
            it.customData = map - listOf("name", "email", "phone", "company")
        }
    }
}
