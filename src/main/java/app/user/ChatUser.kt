/*
 * A chat user record: the base AgentRecord fields plus initials, a chat colour and an active flag
 * of 1 or 0, built either empty or from a remote User.
 */
package app.user

import android.graphics.Color
import app.agent.AgentRecord
import app.model.dto.User
import app.ui.extensions.TextUtils2

class ChatUser : AgentRecord {
    var displayName: String = ""
    var color: Int = 0
    var active = 1
    /**
     * Returns the name up to the first space, so "Ann Lee" gives "Ann" and a name without a space
     * is returned whole.
     */
    val label: String get() = name.substringBefore(" ")

    constructor()
    constructor(remoteUser: User, isActive: Boolean = false, chatColor: Int = Color.parseColor("#4c82f8")) : this() {
        id = remoteUser.id
        name = remoteUser.name ?: ""
        email = remoteUser.email ?: ""
        defaultMailSubject = remoteUser.defaultMailSubject ?: ""
        displayName = remoteUser.name?.let { TextUtils2.initials(it) } ?: ""
        avatar = remoteUser.avatar
        this.active = if (isActive) 1 else 0
        color = chatColor
    }
}
