/*
 * Converts a network agent model into the chat Agent entity, deriving initials from the name, a
 * formatted avatar and an id-based color; the online flag is copied from the model.
 */
package app.mapper

import app.chat.Agent
import app.model.NAgent as DtoAgent
import app.text.ChatTextFormatter
import app.ui.extensions.TextUtils2

class DtoMessageMapper {

    private fun DtoAgent.toEntity(): Agent {
        return Agent(
            id = id,
            name = name,
            title = TextUtils2.initials(name),
            avatar = ChatTextFormatter.format(0, avatar),
            color = Agent.colorFor(id),
            isVisibleInChat = visibleInChat,
            isDisabled = disabled,
            isOnline = online,
        )
    }

    suspend fun map(input: DtoAgent): Agent {
        return input.toEntity()
    }
}
