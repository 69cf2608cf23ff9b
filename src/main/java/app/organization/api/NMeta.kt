/*
 * Gson model that groups the team-online and chat-enabled notification payloads, each
 * default-built when absent.
 */
package app.organization.api

import com.google.gson.annotations.SerializedName

data class NMeta(
	@field:SerializedName("notify_team_online")
    val notifyTeamOnline: NNotifyTeamOnline = NNotifyTeamOnline(),
	@field:SerializedName("notify_chat_enabled")
    val notifyChatEnabled: NotifyChatEnabled = NotifyChatEnabled()
)
