/*
 * Decides whether GDPR handling is on for the online or offline case, and requires a non-blank
 * policy url either way.
 */
package com.synevik.library.repository.models.remote.application.dorveno

class GdprModel(
    private val isEnabled: Boolean,
    private val isEnabledOffline: Boolean,
    val url: String?
) {

    fun isEnabledFor(online: Boolean): Boolean {
        return ((online && isEnabled) || (!online && isEnabledOffline)) && !url.isNullOrBlank()
    }

}
