package app.inbox.model

/**
 * Unread chats per inbox: inbox id (as text) to count; built by InboxesUnreadDeserializer.
 */
class RatingCountersResponse(val counters: Map<String, Int>)
