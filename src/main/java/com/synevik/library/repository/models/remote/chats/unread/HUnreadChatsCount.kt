/*
 * Wraps the unread count in the nested data object the answer uses; both default to zero.
 */
package com.synevik.library.repository.models.remote.chats.unread

/**
 * Answer of GET new-api/customer/unread-chats: {"data":{"unreadChatsCount":n}}.
 */
class HUnreadChatsCount(val data: HUnreadChatsData = HUnreadChatsData())

class HUnreadChatsData(val unreadChatsCount: Int = 0)
