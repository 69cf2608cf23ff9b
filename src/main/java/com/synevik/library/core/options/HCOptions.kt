package com.synevik.library.core.options

import com.synevik.library.core.options.design.HCTheme
import form2.FormField

/**
 * What the host app may set for the SDK screens: the theme and the pre-chat form fields of its own.
 * Stored as JSON under "options_data".
 */
class HCOptions {
    var theme: HCTheme = HCTheme.Builder(HCTheme.Type.DEFAULT).build()

    var dorveNoFormSettings: DorveNoFormSettings? = null

    val dorveNoData: List<FormField>?
        get() = dorveNoFormSettings?.data

    /**
     * Pre-chat form fields added by the host app to those the server sends.
     */
    class DorveNoFormSettings(val data: List<FormField>)

    companion object {
        @JvmStatic
        fun createDefault() = HCOptions()
    }
}
