/*
 * Builds a chat Agent from a remote customer record, copying contact, visibility, location and
 * device fields. The initials, color and location object are computed from fields already set on
 * the new Agent, so they depend on the order of the assignments.
 */
package com.synevik.library.repository.models.mappers.user_model

import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import app.chat.Agent
import app.chat.AgentLocation
import app.ui.extensions.TextUtils2.initials
import app.ui.extensions.parseColorOrNull

class NCustomerToHcUserModelMapper {

    suspend fun map(
        from: NCustomer
    ): Agent = Agent().also { user ->
        user.id = from.id
        user.email = from.email
        user.name = from.name
        user.phone = from.phone
        user.avatar = from.avatar
        user.isCustomerVisible = from.isVisible
        user.isCustomerVisibleInChat = from.isVisibleInChat
        user.initials = initials(user.name)
        user.latitude = from.latitude
        user.longitude = from.longitude
        user.locationName = from.locationName
        // A customer color string is used when it parses; a null or unparsable value falls back to
        // the color derived from the id.
        user.color =
            from.color?.let { parseColorOrNull(it) } ?: Agent.colorFor(from.id)
        user.description = from.description
        user.department = from.department
        user.device = from.device
        // A null blocked flag counts as not blocked.
        user.isBlocked = from.isBlocked ?: false
        user.lastSeen = from.lastSeen
        user.location =
            AgentLocation(
                user.latitude,
                user.longitude,
                from.locationName
            )
    }
}
