package message

/**
 * The message tables' DAO of HCDatabase; the app reads messages from the server, so it has no queries.
 */
interface MessageDao
