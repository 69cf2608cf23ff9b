package app.organization.api

import com.google.gson.annotations.SerializedName

/**
 * Wire keys use snake_case, and each field has a default so a key missing from the payload yields
 * 0, false or an empty NTariff.
 */
data class TariffData(
    @SerializedName("tariff")
    val tariff: NTariff = NTariff(),
    @SerializedName("agents_count")
    val agentsCount: Int = 0,
    @SerializedName("apps_count")
    val appsCount: Int = 0,
    @SerializedName("emails_count")
    val emailsCount: Int = 0,
    @SerializedName("chat_automessages_count")
    val chatAutomessagesCount: Int = 0,
    @SerializedName("email_automessages_count")
    val emailAutomessagesCount: Int = 0,
    @SerializedName("contacts_count")
    val contactsCount: Boolean = false,
    @SerializedName("active_popups_count")
    val activePopupsCount: Int = 0
)
