package app.config

/**
 * Build-wide SDK switches.
 */
object SdkConfig {
    var debug = false
}
