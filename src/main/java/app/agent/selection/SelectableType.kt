/*
 * Holds a chat list type together with a mutable selection flag.
 */
package app.agent.selection

import com.synevik.agent.repository.remote.helpers.ChatListType

class SelectableType(
    val type: ChatListType,
    var selected: Boolean
)
