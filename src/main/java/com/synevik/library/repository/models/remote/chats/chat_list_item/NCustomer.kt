package com.synevik.library.repository.models.remote.chats.chat_list_item

import customer.model.NDevice

/**
 * The customer of a chat, also sent alone by the typing socket event.
 */
class NCustomer(
    val id: Int = 0,
    val name: String = "",
    val email: String? = null,
    val phone: String? = null,
    val avatar: String? = null,
    val isVisible: Boolean = true,
    val isVisibleInChat: Boolean = true,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val locationName: String? = null,
    val color: String? = null,
    val description: String? = null,
    val department: String? = null,
    val device: NDevice? = null,
    val isBlocked: Boolean? = null,
    val lastSeen: Long? = null,
    val showTyping: Boolean? = null,
    val online: Boolean? = null,
)
