package com.synevik.library.repository.models.socket.new_api

/**
 * Socket event organization[d].chat_enabled.changed: {"isChatEnabled":bool}.
 */
class SSettings(val isChatEnabled: Boolean = true)
