package app.chat

/** A tag put on a chat. */
class ChatTag(val name: String)
