package app.flags

/**
 * Whether the SDK reads its assets/config.json.
 */
object ConfigFlags {
    var enabled = true
}
