package app.settings2

/**
 * Advanced SDK settings ("hc.sdk.settings.a").
 */
interface AdvancedSettings {
    fun isReadChatOnOpen(): Boolean
}
