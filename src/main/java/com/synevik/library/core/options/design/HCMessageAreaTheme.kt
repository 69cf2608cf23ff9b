/*
 * Collects the send-button style, two drawable resource ids, and the colors of the input field and
 * the message menu into one object fixed at build time. Values come from a Builder whose setters
 * store and chain, and the companion build runs a block on a fresh Builder. The two drawable
 * fields hold resource ids, not colors, so the same Int type carries two kinds of value.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import resources.ColorRes
import resources.IconIds

/**
 * Colors and icons of the message input area and the message menu.
 */
class HCMessageAreaTheme private constructor(builder: Builder) : HcThemeItem {
    /**
     * Written by HCTheme.invalidate.
     */
    override var customMainColor: Int? = null
    /**
     * Starts false on every new theme, and this class never sets it; along with customMainColor,
     * it is the only field that can change after build.
     */
    override var usesCustomMainColor: Boolean = false

    val buttonType: ButtonType = builder.buttonType
    /**
     * These are resource ids, not colors; a color passed here would compile but would not point at
     * a drawable.
     */
    @DrawableRes val attachmentsIcon: Int = builder.attachmentsIcon
    @DrawableRes val buttonSendBackgroundSelector: Int = builder.buttonSendBackgroundSelector
    @ColorInt val inputFieldTextColor: Int = builder.inputFieldTextColor
    @ColorInt val inputFieldTextHintColor: Int = builder.inputFieldTextHintColor
    /**
     * Set through setInputOutlineColor, the one setter whose name differs from its field.
     */
    @ColorInt val outlineColor: Int = builder.outlineColor
    @ColorInt val backgroundColor: Int = builder.backgroundColor
    @ColorInt val messageMenuBackgroundColor: Int = builder.messageMenuBackgroundColor
    @ColorInt val messageMenuSummaryTextColor: Int = builder.messageMenuSummaryTextColor
    @ColorInt val messageMenuIconColor: Int = builder.messageMenuIconColor
    @ColorInt val messageMenuTextColor: Int = builder.messageMenuTextColor

    /**
     * How the send button is drawn.
     */
    enum class ButtonType {
        ICON,
        TEXT
    }

    companion object {
        inline fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

    class Builder {
        var buttonType: ButtonType = ButtonType.ICON
            private set

        @DrawableRes var attachmentsIcon: Int = IconIds.attachment
            private set

        @DrawableRes var buttonSendBackgroundSelector: Int = IconIds.sendSelector
            private set

        /**
         * The input text, the menu summary text and the menu text share one default, so they match
         * unless set apart.
         */
        @ColorInt var inputFieldTextColor: Int = ColorRes.blackBlue
            private set

        @ColorInt var inputFieldTextHintColor: Int = ColorRes.inputHint
            private set

        @ColorInt var outlineColor: Int = ColorRes.inputOutline
            private set

        /**
         * The input background and the menu background also share a default.
         */
        @ColorInt var backgroundColor: Int = ColorRes.white
            private set

        @ColorInt var messageMenuBackgroundColor: Int = ColorRes.white
            private set

        @ColorInt var messageMenuSummaryTextColor: Int = ColorRes.blackBlue
            private set

        @ColorInt var messageMenuIconColor: Int = ColorRes.defaultMain
            private set

        @ColorInt var messageMenuTextColor: Int = ColorRes.blackBlue
            private set

        /**
         * Every setter stores its argument unchecked and returns the Builder; a repeated call for
         * the same field keeps the last value.
         */
        fun setButtonType(buttonType: ButtonType) = apply {
            this.buttonType = buttonType
        }

        fun setAttachmentsIcon(@DrawableRes attachmentsIcon: Int) = apply {
            this.attachmentsIcon = attachmentsIcon
        }

        fun setButtonSendBackgroundSelector(@DrawableRes buttonSendBackgroundSelector: Int) = apply {
            this.buttonSendBackgroundSelector = buttonSendBackgroundSelector
        }

        fun setInputFieldTextColor(@ColorInt inputFieldTextColor: Int) = apply {
            this.inputFieldTextColor = inputFieldTextColor
        }

        fun setInputFieldTextHintColor(@ColorInt inputFieldTextHintColor: Int) = apply {
            this.inputFieldTextHintColor = inputFieldTextHintColor
        }

        fun setInputOutlineColor(@ColorInt outlineColor: Int) = apply {
            this.outlineColor = outlineColor
        }

        fun setBackgroundColor(@ColorInt backgroundColor: Int) = apply {
            this.backgroundColor = backgroundColor
        }

        fun setMessageMenuBackgroundColor(@ColorInt messageMenuBackgroundColor: Int) = apply {
            this.messageMenuBackgroundColor = messageMenuBackgroundColor
        }

        fun setMessageMenuSummaryTextColor(@ColorInt messageMenuSummaryTextColor: Int) = apply {
            this.messageMenuSummaryTextColor = messageMenuSummaryTextColor
        }

        fun setMessageMenuIconColor(@ColorInt messageMenuIconColor: Int) = apply {
            this.messageMenuIconColor = messageMenuIconColor
        }

        fun setMessageMenuTextColor(@ColorInt messageMenuTextColor: Int) = apply {
            this.messageMenuTextColor = messageMenuTextColor
        }

        /**
         * Builds a new theme from the current Builder values on each call; later setter calls do
         * not change a theme that is already built.
         */
        fun build() = HCMessageAreaTheme(this)
    }
}
