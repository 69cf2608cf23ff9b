package app.chat

import app.chat.model.PresenceState

/** A presence change shown in a chat: its status and, when known, the user (or only the user's id) it concerns. */
class PresenceEvent(val status: PresenceState, val user: Agent? = null, val userId: Int? = user?.id) {
    constructor(status: PresenceState, userId: Int) : this(status, null, userId)
}
