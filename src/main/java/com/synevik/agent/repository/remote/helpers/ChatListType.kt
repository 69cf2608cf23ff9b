package com.synevik.agent.repository.remote.helpers

/**
 * The agent's notification types; queryValue is the key the server uses for each.
 */
enum class ChatListType(val queryValue: String) {
    TYPE_ASSIGNED_TO_ME("assigned_to_me"),
    TYPE_MY_NEW_UNASSIGNED("new_unassigned"),
    TYPE_MY_CHATS_WITH_MY_MESSAGES("chats_with_my_messages"),
    TYPE_MY_CHATS_WITHOUT_MY_MESSAGES("chats_without_my_messages"),
    TYPE_CHAT_ASSIGNED("chat_assigned"),
    TYPE_CURRENT_CHAT("current_chat"),
    TYPE_NOTHING("nothing"),
    NONE("none");

    companion object {
        /**
         * An unknown value gives NONE.
         */
        fun fromQueryValue(value: String?): ChatListType = values().firstOrNull { it.queryValue == value } ?: NONE
    }
}
