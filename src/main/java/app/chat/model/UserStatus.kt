/*
 * Holds a presence state, OFFLINE by default, plus optional typing data; both are set only in the
 * constructors and are read-only from outside.
 */
package app.chat.model

import app.chat.Agent

class UserStatus() {
    var state: PresenceState = PresenceState.OFFLINE
        private set
    var typingData: Agent? = null
        private set

    constructor(state: PresenceState) : this() {
        this.state = state
    }

    constructor(state: PresenceState, typingData: Agent) : this() {
        this.state = state
        this.typingData = typingData
    }
}
