/*
 * Converts a stored AgentRecord into the chat Agent entity, deriving initials from the name, a
 * formatted avatar and an id-based color; the online flag is always set to false.
 */
package app.mapper

import app.chat.Agent
import app.agent.AgentRecord
import app.text.ChatTextFormatter
import app.ui.extensions.TextUtils2

class ResponseMapper {

    private fun AgentRecord.toEntity(): Agent {
        return Agent(
            id = id,
            name = name,
            title = TextUtils2.initials(name),
            avatar = ChatTextFormatter.format(0, avatar),
            color = Agent.colorFor(id),
            isVisibleInChat = visibleInChat,
            isDisabled = disabled,
            isOnline = false,
        )
    }

    suspend fun map(input: AgentRecord): Agent {
        return input.toEntity()
    }
}
