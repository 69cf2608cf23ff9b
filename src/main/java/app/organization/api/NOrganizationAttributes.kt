package app.organization.api

import com.google.gson.annotations.SerializedName

/**
 * Organization attributes
 */
data class NOrganizationAttributes(
	@field:SerializedName("currency")
    val currency: String = "",
	@field:SerializedName("domain")
    val domain: String = "",
	@field:SerializedName("id")
    val id: Int = 0,
	@field:SerializedName("custom_fields")
    val customFields: List<NCustomField> = listOf(),
	@field:SerializedName("customer_authentication_secret")
    val customerAuthenticationSecret: String = "",
	@field:SerializedName("has_billing_account")
    val hasBillingAccount: Boolean = false,
	@field:SerializedName("trial_end_at")
    val trialEndAt: String = "",
	@field:SerializedName("billing")
    val billing: Any? = Any(),
	@field:SerializedName("billing_information")
    val billingInformation: Any? = Any(),
	@field:SerializedName("invoice_notification")
    val invoiceNotification: Boolean = false,
	@field:SerializedName("team_online")
    val teamOnline: Boolean = false,
	@field:SerializedName("chat_enabled")
    val chatEnabled: Boolean = false,
	@field:SerializedName("locale")
    val locale: String = "",
	@field:SerializedName("registered_at")
    val registeredAt: String = "",
	@field:SerializedName("next_payment_at")
    val nextPaymentAt: String = "",
	@field:SerializedName("subscription_status")
    val subscriptionStatus: String = "",
	@field:SerializedName("can_use_service")
    val canUseService: Boolean = false,
	@field:SerializedName("canceled_at")
    val canceledAt: Any? = Any(),
	@field:SerializedName("canceled")
    val canceled: Boolean = false,
	@field:SerializedName("tariff_name")
    val tariffName: String = "",
	@field:SerializedName("tariff_type")
    val tariffType: Int = 0,
	@field:SerializedName("tariff_data")
    val tariffData: TariffData = TariffData(),
	@field:SerializedName("social_settings")
    val socialSettings: NSocialSettings = NSocialSettings(),
	@field:SerializedName("operating_hours")
    val operatingHours: NOperatingHours = NOperatingHours(),
	@field:SerializedName("wizard_status")
    val wizardStatus: Int = 0,
	@field:SerializedName("logo")
    val logo: String = "",
	@field:SerializedName("manual_message_recipients_limit")
    val manualMessageRecipientsLimit: Int = 0,
	@field:SerializedName("display_generated_names")
    val displayGeneratedNames: Boolean = true,
	@field:SerializedName("hide_billing_alert")
    val hideBillingAlert: Boolean = false
)
