package app.settings3

/**
 * Two persisted boolean flags, read and written as plain properties.
 */
interface FlagStore {
    var show: Boolean
    var hide: Boolean
}
