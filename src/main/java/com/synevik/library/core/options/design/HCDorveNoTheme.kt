/*
 * Holds the colors and drawables for a theme item of type HCDorveNoTheme: background, continue
 * button, input field, message bubble and GDPR link. Callers usually build it through the
 * companion build, whose lambda runs against a Builder and returns the result of Builder.build.
 * That builder copies its current values into the data class through the private secondary
 * constructor. Builder fields start from ColorRes and IconIds defaults, so only the values a
 * caller overrides change. The custom main color flags are separate mutable state that the builder
 * never sets.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import resources.ColorRes
import resources.IconIds

/**
 * The primary constructor is public, so a theme can also be created directly. Only then can
 * backgroundColor be null, because the builder's backgroundColor is a non-null Int.
 */
data class HCDorveNoTheme(
    @ColorInt
    val backgroundColor: Int?,
    @DrawableRes
    val buttonContinueBackgroundSelector: Int,
    @ColorInt
    val inputFieldTextColor: Int,
    @DrawableRes
    val inputFieldBackgroundDrawableRes: Int,
    @ColorInt
    val inputFieldTextHintColor: Int,
    @ColorInt
    val messageBackgroundColor: Int,
    @ColorInt
    val messageTextColor: Int,
    @ColorInt
    val gdprLinkTextColor: Int?
) : HcThemeItem {

    /**
     * These are declared in the class body, not the primary constructor, so equals, hashCode, copy
     * and toString ignore them, and a copy() starts again at false and null.
     */
    override var usesCustomMainColor: Boolean = false

    override var customMainColor: Int? = null

    /**
     * Builder.buttonBackgroundSelector becomes buttonContinueBackgroundSelector here. Every other
     * field keeps the same name.
     */
    private constructor(builder: Builder) : this(
        backgroundColor = builder.backgroundColor,
        buttonContinueBackgroundSelector = builder.buttonBackgroundSelector,
        inputFieldTextColor = builder.inputFieldTextColor,
        inputFieldBackgroundDrawableRes = builder.inputFieldBackgroundDrawableRes,
        inputFieldTextHintColor = builder.inputFieldTextHintColor,
        messageBackgroundColor = builder.messageBackgroundColor,
        messageTextColor = builder.messageTextColor,
        gdprLinkTextColor = builder.gdprLinkTextColor
    )

    companion object {
        // Being inline, the block is inlined at the call site. Values returned by the chained
        // setters inside the block are discarded, since each setter mutates the same builder.
        inline fun build(block: Builder.() -> Unit): HCDorveNoTheme {
            val builder = Builder()
            builder.block()
            return builder.build()
        }
    }

    /**
     * Each property has a private setter, so outside code can read the defaults but can change
     * them only through the set methods below.
     */
    class Builder {

        @ColorInt
        var backgroundColor: Int = ColorRes.primary
            private set

        @DrawableRes
        var buttonBackgroundSelector: Int = IconIds.buttonSelector
            private set

        @DrawableRes
        var inputFieldBackgroundDrawableRes: Int = IconIds.inputFieldBackground
            private set

        @ColorInt
        var inputFieldTextColor: Int = ColorRes.text
            private set

        /**
         * Unlike the other builder fields, this one has no default and reaches the theme as null
         * unless setGdprLinkTextColor is called.
         */
        @ColorInt
        var gdprLinkTextColor: Int? = null
            private set

        @ColorInt
        var inputFieldTextHintColor: Int = ColorRes.text
            private set

        @ColorInt
        var messageBackgroundColor: Int = ColorRes.primary
            private set

        @ColorInt
        var messageTextColor: Int = ColorRes.text
            private set

        /**
         * Each setter uses apply, so it returns the same builder and calls can be chained. A later
         * call for the same field overwrites the earlier one.
         */
        fun setInputFieldBackgroundDrawableRes(@DrawableRes backgroundId: Int): Builder = apply {
            this.inputFieldBackgroundDrawableRes = backgroundId
        }

        fun setButtonContinueBackgroundSelector(@DrawableRes backgroundId: Int): Builder = apply {
            this.buttonBackgroundSelector = backgroundId
        }

        fun setBackgroundColor(@ColorInt backgroundColor: Int): Builder = apply {
            this.backgroundColor = backgroundColor
        }

        fun setInputFieldTextColor(@ColorInt color: Int): Builder = apply {
            this.inputFieldTextColor = color
        }

        fun setInputFieldTextHintColor(@ColorInt color: Int): Builder = apply {
            this.inputFieldTextHintColor = color
        }

        fun setMessageBackgroundColor(@ColorInt color: Int): Builder = apply {
            this.messageBackgroundColor = color
        }

        fun setMessageTextColor(@ColorInt color: Int): Builder = apply {
            this.messageTextColor = color
        }

        fun setGdprLinkTextColor(@ColorInt color: Int): Builder = apply {
            this.gdprLinkTextColor = color
        }

        /**
         * Each call makes a new theme from the builder's values at that moment, so changing the
         * builder afterwards does not affect themes already built.
         */
        fun build(): HCDorveNoTheme {
            return HCDorveNoTheme(this)
        }

    }

}
