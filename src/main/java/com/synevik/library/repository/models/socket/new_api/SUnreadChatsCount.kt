package com.synevik.library.repository.models.socket.new_api

/**
 * Socket event navCounters[d][uid].changed: {"unreadChatsCount":n}.
 */
class SUnreadChatsCount(val unreadChatsCount: Int = 0)
