package com.synevik.library.core.options.design

/**
 * A part of HCTheme that HCTheme.invalidate tells whether the main color is custom, and which.
 */
interface HcThemeItem {
    var customMainColor: Int?
    var usesCustomMainColor: Boolean
}
