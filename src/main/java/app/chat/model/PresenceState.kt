/*
 * Lists the presence and relation states a UserStatus can hold.
 */
package app.chat.model

enum class PresenceState {
    ONLINE,
    OFFLINE,
    TYPING,
    SOMEONE_TYPING,
    BLOCKED,
    UNBLOCKED,
    SUBSCRIBED,
    UNSUBSCRIBED,
}
