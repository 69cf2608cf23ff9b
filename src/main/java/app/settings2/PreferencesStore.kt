/*
 * A contract for persisting app flags, application attributes and HCOptions, which SettingsStore
 * implements over shared preferences, using Gson for the objects.
 */
package app.settings2

import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.remote.application.AppAttributes

interface PreferencesStore {
    var isAttachmentsEnabled: Boolean

    var isBrandingEnabled: Boolean


    fun clear()

    fun setAppAttributes(attributes: AppAttributes?)

    var isChatRatingEnabled: Boolean
    var options: HCOptions?
}
