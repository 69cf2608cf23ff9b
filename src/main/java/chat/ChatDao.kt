package chat

/**
 * The chat tables' DAO of HCDatabase; the app reads chats from the server, so it has no queries.
 */
interface ChatDao
