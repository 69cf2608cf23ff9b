/*
 * Describes a tariff's limits and feature switches as Gson reads them from snake_case JSON keys.
 * Costs and counts are typed as Int, and switches as Boolean. NVisibilitySettings and Counters
 * come in as nested objects. Several limits and durations are left as Any? and keep whatever type
 * Gson picks for them.
 */
package app.organization.api

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the class has a no-argument constructor that Gson calls, and a
 * key missing from the JSON keeps its default. For example, a tariff without "hidden" reads as
 * false, and one without "agents" reads as 0. The Any? fields default to a bare Any() rather than
 * null, so a null check does not detect a missing key. When the key is present, Gson turns a JSON
 * number into a Double, so "active_popups_limit": 5 arrives as 5.0 and needs converting before
 * integer use.
 */
data class NTariffAttributes(
    @SerializedName("name") val name: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("monthly_cost") val monthlyCost: Int = 0,
    @SerializedName("annual_cost") val annualCost: Int = 0,
    @SerializedName("agents") val agents: Int = 0,
    @SerializedName("apps") val apps: Int = 0,
    @SerializedName("emails") val emails: Int = 0,
    @SerializedName("is_default") val isDefault: Boolean = false,
    @SerializedName("visibility_settings") val visibilitySettings: NVisibilitySettings = NVisibilitySettings(),
    @SerializedName("counters") val counters: Counters = Counters(),
    @SerializedName("hidden") val hidden: Boolean = false,
    @SerializedName("custom_css_enabled") val customCssEnabled: Boolean = false,
    @SerializedName("max_contacts_displayed") val maxContactsDisplayed: Any? = Any(),
    @SerializedName("max_contacts_stored") val maxContactsStored: Any? = Any(),
    @SerializedName("displayed_chat_history_duration") val displayedChatHistoryDuration: Any? = Any(),
    @SerializedName("stored_chat_history_duration") val storedChatHistoryDuration: Any? = Any(),
    @SerializedName("show_upgrade_notification_after_days") val showUpgradeNotificationAfterDays: Any? = Any(),
    @SerializedName("file_upload_enabled") val fileUploadEnabled: Boolean = false,
    @SerializedName("company_logo_enabled") val companyLogoEnabled: Boolean = false,
    @SerializedName("chat_icon_change_enabled") val chatIconChangeEnabled: Boolean = false,
    @SerializedName("chat_offset_changing_enabled") val chatOffsetChangingEnabled: Boolean = false,
    @SerializedName("operating_hours_enabled") val operatingHoursEnabled: Boolean = false,
    @SerializedName("offline_dorveno_form_enabled") val offlineDorvenoFormEnabled: Boolean = false,
    @SerializedName("chat_displaying_settings_enabled") val chatDisplayingSettingsEnabled: Boolean = false,
    @SerializedName("reply_notification_settings_enabled") val replyNotificationSettingsEnabled: Boolean = false,
    @SerializedName("public_api_enabled") val publicApiEnabled: Boolean = false,
    @SerializedName("security_secret_enabled") val securitySecretEnabled: Boolean = false,
    @SerializedName("manual_contacts_addition_enabled") val manualContactsAdditionEnabled: Boolean = false,
    @SerializedName("wide_reports_enabled") val wideReportsEnabled: Boolean = false,
    @SerializedName("manual_messages_enabled") val manualMessagesEnabled: Boolean = false,
    @SerializedName("can_hide_branding_in_popups") val canHideBrandingInPopups: Boolean = false,
    @SerializedName("active_popups_limit") val activePopupsLimit: Any? = Any(),
    @SerializedName("popups_custom_css") val popupsCustomCss: Boolean = false
)
