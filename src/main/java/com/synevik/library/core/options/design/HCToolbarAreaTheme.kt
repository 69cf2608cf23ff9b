/*
 * Holds the toolbar's look: colors, icon resources, visibility, status-bar lightness and avatar
 * theme, built only through its nested Builder. The Builder starts from white backgrounds,
 * black-blue agent text, the stock back and close icons and a light status bar. Each setter
 * overrides one field, and build() copies them all into the private constructor. The two
 * custom-main-color properties are the only mutable state, and HCTheme.invalidate writes them
 * after construction.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import resources.ColorRes
import resources.IconIds

/**
 * The three color properties are typed nullable, but the builder fields feeding them are non-null
 * Ints and both constructors are private, so every instance holds non-null values.
 */
class HCToolbarAreaTheme private constructor(
    @ColorInt @get:ColorInt val agentsTextColor: Int,
    val isVisible: Boolean,
    @ColorInt val backgroundColor: Int?,
    @DrawableRes val backButtonDrawableRes: Int,
    @DrawableRes val closeButtonDrawableRes: Int,
    @ColorInt val statusBarColor: Int?,
    @ColorInt val outlineColor: Int?,
    val isStatusBarLight: Boolean,
    val avatarTheme: HCAvatarTheme
) : HcThemeItem {
             /**
              * These stay null and false until an HCTheme containing this object runs invalidate,
              * and customMainColor is assigned only when the flag is true.
              */
             override var customMainColor: Int? = null
             override var usesCustomMainColor: Boolean = false

    private constructor(builder: Builder) : this(
        agentsTextColor = builder.agentsTextColor,
        isVisible = builder.isVisible,
        backgroundColor = builder.backgroundColor,
        backButtonDrawableRes = builder.backButtonDrawableRes,
        closeButtonDrawableRes = builder.closeButtonDrawableRes,
        statusBarColor = builder.statusBarColor,
        outlineColor = builder.outlineColor,
        isStatusBarLight = builder.isStatusBarLight,
        avatarTheme = builder.avatarTheme
    )

    companion object {
        inline fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

    class Builder {
        @ColorInt
        var agentsTextColor: Int = ColorRes.blackBlue
            private set

        /**
         * Neither HCTheme palette calls setVisible, so their toolbars stay visible unless a caller
         * supplies its own area.
         */
        var isVisible: Boolean = true
            private set

        @ColorInt
        var backgroundColor: Int = ColorRes.white
            private set

        @ColorInt
        var statusBarColor: Int = ColorRes.white
            private set

        @ColorInt
        var outlineColor: Int = ColorRes.white
            private set

        @DrawableRes
        var backButtonDrawableRes: Int = IconIds.back
            private set

        @DrawableRes
        var closeButtonDrawableRes: Int = IconIds.close
            private set

        var isStatusBarLight: Boolean = true
            private set

        /**
         * Each builder creates its own avatar theme, so a toolbar that is not given one does not
         * share an avatar with the chat area.
         */
        var avatarTheme: HCAvatarTheme = HCAvatarTheme.build {}
            private set

        fun setAgentsTextColor(@ColorInt agentsTextColor: Int) = apply {
            this.agentsTextColor = agentsTextColor
        }

        fun setVisible(visible: Boolean) = apply {
            this.isVisible = visible
        }

        fun setBackgroundColor(@ColorInt backgroundColor: Int) = apply {
            this.backgroundColor = backgroundColor
        }

        fun setBackButtonDrawableRes(@DrawableRes backButtonDrawableRes: Int) = apply {
            this.backButtonDrawableRes = backButtonDrawableRes
        }

        fun setCloseButtonDrawableRes(@DrawableRes closeButtonDrawableRes: Int) = apply {
            this.closeButtonDrawableRes = closeButtonDrawableRes
        }

        fun setStatusBarColor(@ColorInt statusBarColor: Int) = apply {
            this.statusBarColor = statusBarColor
        }

        fun setOutlineColor(@ColorInt outlineColor: Int) = apply {
            this.outlineColor = outlineColor
        }

        fun setStatusBarLight(statusBarLight: Boolean) = apply {
            this.isStatusBarLight = statusBarLight
        }

        fun setAvatarTheme(avatarTheme: HCAvatarTheme) = apply {
            this.avatarTheme = avatarTheme
        }

        fun build(): HCToolbarAreaTheme {
            return HCToolbarAreaTheme(this)
        }
    }

}
