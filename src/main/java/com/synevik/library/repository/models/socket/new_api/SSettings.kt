package com.synevik.library.repository.models.socket.new_api

/**
 * Socket events organization[d].chat_enabled.changed {"isChatEnabled":bool} and
 * organization[d].team_online.changed {"isTeamOnline":bool}.
 */
class SSettings(val isChatEnabled: Boolean = true, val isTeamOnline: Boolean = true)
