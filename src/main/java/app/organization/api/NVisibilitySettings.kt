/*
 * Maps four boolean visibility flags from the tariff JSON; each one reads false when its key is
 * absent.
 */
package app.organization.api

import com.google.gson.annotations.SerializedName

data class NVisibilitySettings(
    @SerializedName("team_online_status") val teamOnlineStatus: Boolean = false,
    @SerializedName("chat_visibility_status") val chatVisibilityStatus: Boolean = false,
    @SerializedName("import_users_status") val importUsersStatus: Boolean = false,
    @SerializedName("white_label_status") val whiteLabelStatus: Boolean = false
)
