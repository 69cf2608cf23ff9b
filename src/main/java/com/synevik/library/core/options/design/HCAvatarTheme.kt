/*
 * Holds the avatar placeholder colors and a default-colors flag as values copied from a Builder
 * when the theme is built. The companion build runs a configuration block on a fresh Builder and
 * calls build, so any value the block leaves alone keeps the Builder's default. The theme also
 * carries the main-color fields of HcThemeItem, which stay writable after construction.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import resources.ColorRes

/**
 * Colors of the placeholder shown when an avatar has no image.
 */
class HCAvatarTheme private constructor(builder: Builder) : HcThemeItem {
    /**
     * Written by HCTheme.invalidate.
     */
    override var customMainColor: Int? = null
    /**
     * Starts false on every new theme, and nothing in this class sets it; this field and
     * customMainColor are the only vars, while the values below are fixed at construction.
     */
    override var usesCustomMainColor: Boolean = false

    @ColorInt val avatarPlaceholderBackgroundColor: Int = builder.avatarPlaceholderBackgroundColor
    @ColorInt val avatarPlaceholderTextColor: Int = builder.avatarPlaceholderTextColor
    val useDefaultAvatarColors: Boolean = builder.useDefaultAvatarColors

    companion object {
        /**
         * For example, build { setPlaceholderTextColor(c) } gives a theme with that text color and
         * the default background color.
         */
        inline fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

    class Builder {
        @ColorInt var avatarPlaceholderBackgroundColor: Int = ColorRes.defaultMain
            private set

        @ColorInt var avatarPlaceholderTextColor: Int = ColorRes.white
            private set

        var useDefaultAvatarColors: Boolean = false
            private set

        fun setPlaceholderBackgroundColor(@ColorInt avatarPlaceholderBackgroundColor: Int) = apply {
            this.avatarPlaceholderBackgroundColor = avatarPlaceholderBackgroundColor
        }

        fun setPlaceholderTextColor(@ColorInt avatarPlaceholderTextColor: Int) = apply {
            this.avatarPlaceholderTextColor = avatarPlaceholderTextColor
        }

        fun setUseDefaultAvatarColors(useDefaultAvatarColors: Boolean) = apply {
            this.useDefaultAvatarColors = useDefaultAvatarColors
        }

        fun build() = HCAvatarTheme(this)
    }
}
