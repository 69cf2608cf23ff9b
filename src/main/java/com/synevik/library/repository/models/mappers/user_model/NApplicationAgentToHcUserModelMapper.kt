/*
 * Builds a chat Agent from a remote application agent, copying identity, visibility and presence
 * flags and deriving initials and color from the copied values.
 */
package com.synevik.library.repository.models.mappers.user_model

import app.text.ChatTextFormatter.format
import com.synevik.library.repository.models.remote.application.NApplicationAgent
import app.chat.Agent
import app.ui.extensions.TextUtils2.initials

class NApplicationAgentToHcUserModelMapper {

    suspend fun mapToHcUserModel(
        from: NApplicationAgent
    ): Agent = Agent().also { user ->
        user.id = from.id
        user.name = from.fullName
        // Derived from user.name, so this line must follow the name assignment.
        user.initials = initials(user.name)
        user.avatar = format(0, from.avatar)
        user.isVisible = from.isVisible
        user.isVisibleInChat = from.isVisibleInChat
        user.isOnline = from.isOnline
        user.color = Agent.colorFor(from.id)
        user.isDisabled = from.isDisabled
    }
}
