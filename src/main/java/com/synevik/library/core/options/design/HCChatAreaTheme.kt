/*
 * Collects the chat area's colors, the branding choice and a nested avatar theme into one object
 * whose values are fixed when it is built. Each value is copied from a Builder whose fields start
 * at defaults and change only through its chained setters. The companion build applies a block to
 * a fresh Builder and then builds, so a caller names only what differs from the defaults. Most
 * colors come in incoming and outcoming pairs, so the two sides of a conversation can be styled
 * apart. customMainColor and usesCustomMainColor are the only fields that can still change after
 * construction.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import resources.ColorRes

/**
 * Colors of the chat area: bubbles, links, code, quotes, files, progress views and branding.
 */
class HCChatAreaTheme private constructor(builder: Builder) : HcThemeItem {
    /**
     * Written by HCTheme.invalidate.
     */
    override var customMainColor: Int? = null
    /**
     * Starts false on every new theme; nothing in this class sets it.
     */
    override var usesCustomMainColor: Boolean = false

    /**
     * Read from the Builder once, in the constructor. Later changes to the same Builder do not
     * reach this theme, but they do reach any theme built from it afterwards.
     */
    @ColorInt val backgroundColor: Int = builder.backgroundColor
    @ColorInt val additionalMessagesBackgroundColor: Int = builder.additionalMessagesBackgroundColor
    @ColorInt val incomingBubbleColor: Int = builder.incomingBubbleColor
    @ColorInt val outcomingBubbleColor: Int = builder.outcomingBubbleColor
    @ColorInt val incomingBubbleTextColor: Int = builder.incomingBubbleTextColor
    @ColorInt val outcomingBubbleTextColor: Int = builder.outcomingBubbleTextColor
    @ColorInt val incomingBubbleLinkColor: Int = builder.incomingBubbleLinkColor
    @ColorInt val outcomingBubbleLinkColor: Int = builder.outcomingBubbleLinkColor
    @ColorInt val systemMessageColor: Int = builder.systemMessageColor
    @ColorInt val timeTextColor: Int = builder.timeTextColor
    @ColorInt val progressViewsColor: Int = builder.progressViewsColor
    @ColorInt val fabDownBackgroundColor: Int = builder.fabDownBackgroundColor
    /**
     * Chosen by the caller and not worked out from backgroundColor, so a dark background still
     * leaves LIGHT unless setBrandingType is also called.
     */
    val brandingType: Branding = builder.brandingType
    /**
     * Holds the same HCAvatarTheme instance that the builder was given, so later writes to that
     * instance's customMainColor show through this theme.
     */
    val avatarTheme: HCAvatarTheme = builder.avatarTheme
    @ColorInt val incomingCodeBackgroundColor: Int = builder.incomingCodeBackgroundColor
    @ColorInt val outcomingCodeBackgroundColor: Int = builder.outcomingCodeBackgroundColor
    @ColorInt val incomingCodeTextColor: Int = builder.incomingCodeTextColor
    @ColorInt val outcomingCodeTextColor: Int = builder.outcomingCodeTextColor
    @ColorInt val incomingBlockQuoteColor: Int = builder.incomingBlockQuoteColor
    @ColorInt val outcomingBlockQuoteColor: Int = builder.outcomingBlockQuoteColor
    @ColorInt val incomingFileTextColor: Int = builder.incomingFileTextColor
    @ColorInt val outcomingFileTextColor: Int = builder.outcomingFileTextColor
    @ColorInt val incomingFileBackgroundColor: Int = builder.incomingFileBackgroundColor
    @ColorInt val outcomingFileBackgroundColor: Int = builder.outcomingFileBackgroundColor
    @ColorInt val incomingFileIconColor: Int = builder.incomingFileIconColor
    @ColorInt val outcomingFileIconColor: Int = builder.outcomingFileIconColor
    @ColorInt val attachmentIconsColor: Int = builder.attachmentIconsColor
    @ColorInt val authorNameColor: Int = builder.authorNameColor

    /**
     * Which "powered by" branding fits the background.
     */
    enum class Branding {
        LIGHT,
        DARK
    }

    companion object {
        /**
         * For example, build { setIncomingBubbleColor(c).setBrandingType(Branding.DARK) } returns
         * a theme with those two values and every other value at the Builder default.
         */
        inline fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

    class Builder {
        /**
         * Every setter below only stores its argument and returns this Builder. Calls chain in any
         * order, a later call for the same field wins, and no value is checked.
         */
        @ColorInt var backgroundColor: Int = ColorRes.contentBackground
            private set

        @ColorInt var additionalMessagesBackgroundColor: Int = ColorRes.white
            private set

        @ColorInt var incomingBubbleColor: Int = ColorRes.lightGrey
            private set

        /**
         * This field shares one default with incomingBubbleLinkColor, progressViewsColor,
         * fabDownBackgroundColor and attachmentIconsColor, so all five match unless they are set
         * apart.
         */
        @ColorInt var outcomingBubbleColor: Int = ColorRes.defaultMain
            private set

        @ColorInt var incomingBubbleTextColor: Int = ColorRes.blackBlue
            private set

        @ColorInt var outcomingBubbleTextColor: Int = ColorRes.white
            private set

        @ColorInt var incomingBubbleLinkColor: Int = ColorRes.defaultMain
            private set

        @ColorInt var outcomingBubbleLinkColor: Int = ColorRes.white
            private set

        @ColorInt var systemMessageColor: Int = ColorRes.divider
            private set

        @ColorInt var timeTextColor: Int = ColorRes.timeText
            private set

        @ColorInt var progressViewsColor: Int = ColorRes.defaultMain
            private set

        @ColorInt var fabDownBackgroundColor: Int = ColorRes.defaultMain
            private set

        var brandingType: Branding = Branding.LIGHT
            private set

        /**
         * Each Builder makes its own default avatar theme when it is created; a call to
         * setAvatarTheme replaces it.
         */
        var avatarTheme: HCAvatarTheme = HCAvatarTheme.build {}
            private set

        /**
         * Both sides start from the same code background, so incoming and outcoming code blocks
         * look alike until one of them is set.
         */
        @ColorInt var incomingCodeBackgroundColor: Int = ColorRes.codeBackground
            private set

        @ColorInt var outcomingCodeBackgroundColor: Int = ColorRes.codeBackground
            private set

        @ColorInt var incomingCodeTextColor: Int = ColorRes.blackBlue
            private set

        /**
         * By default, incoming code text matches incoming bubble text and outcoming code text
         * matches outcoming bubble text.
         */
        @ColorInt var outcomingCodeTextColor: Int = ColorRes.white
            private set

        @ColorInt var incomingBlockQuoteColor: Int = ColorRes.incomingBlockQuote
            private set

        @ColorInt var outcomingBlockQuoteColor: Int = ColorRes.outcomingBlockQuote
            private set

        /**
         * All six file colors start at the same value on both sides, so file text, background and
         * icon share one color until at least one is set.
         */
        @ColorInt var incomingFileTextColor: Int = ColorRes.white
            private set

        @ColorInt var outcomingFileTextColor: Int = ColorRes.white
            private set

        @ColorInt var incomingFileBackgroundColor: Int = ColorRes.white
            private set

        @ColorInt var outcomingFileBackgroundColor: Int = ColorRes.white
            private set

        @ColorInt var incomingFileIconColor: Int = ColorRes.white
            private set

        @ColorInt var outcomingFileIconColor: Int = ColorRes.white
            private set

        @ColorInt var attachmentIconsColor: Int = ColorRes.defaultMain
            private set

        @ColorInt var authorNameColor: Int = ColorRes.blackBlue
            private set

        fun setBackgroundColor(@ColorInt backgroundColor: Int) = apply {
            this.backgroundColor = backgroundColor
        }

        /**
         * additionalMessagesBackgroundColor and backgroundColor are separate, and setting one
         * leaves the other at its default.
         */
        fun setAdditionalMessagesBackgroundColor(@ColorInt additionalMessagesBackgroundColor: Int) = apply {
            this.additionalMessagesBackgroundColor = additionalMessagesBackgroundColor
        }

        fun setIncomingBubbleColor(@ColorInt incomingBubbleColor: Int) = apply {
            this.incomingBubbleColor = incomingBubbleColor
        }

        fun setOutcomingBubbleColor(@ColorInt outcomingBubbleColor: Int) = apply {
            this.outcomingBubbleColor = outcomingBubbleColor
        }

        fun setIncomingBubbleTextColor(@ColorInt incomingBubbleTextColor: Int) = apply {
            this.incomingBubbleTextColor = incomingBubbleTextColor
        }

        fun setOutcomingBubbleTextColor(@ColorInt outcomingBubbleTextColor: Int) = apply {
            this.outcomingBubbleTextColor = outcomingBubbleTextColor
        }

        fun setIncomingBubbleLinkColor(@ColorInt incomingBubbleLinkColor: Int) = apply {
            this.incomingBubbleLinkColor = incomingBubbleLinkColor
        }

        fun setOutcomingBubbleLinkColor(@ColorInt outcomingBubbleLinkColor: Int) = apply {
            this.outcomingBubbleLinkColor = outcomingBubbleLinkColor
        }

        fun setSystemMessageColor(@ColorInt systemMessageColor: Int) = apply {
            this.systemMessageColor = systemMessageColor
        }

        fun setTimeTextColor(@ColorInt timeTextColor: Int) = apply {
            this.timeTextColor = timeTextColor
        }

        fun setProgressViewsColor(@ColorInt progressViewsColor: Int) = apply {
            this.progressViewsColor = progressViewsColor
        }

        fun setFabDownBackgroundColor(@ColorInt fabDownBackgroundColor: Int) = apply {
            this.fabDownBackgroundColor = fabDownBackgroundColor
        }

        fun setBrandingType(brandingType: Branding) = apply {
            this.brandingType = brandingType
        }

        /**
         * Replaces the whole nested theme. To change one avatar color, build a new HCAvatarTheme
         * that has all the wanted values.
         */
        fun setAvatarTheme(avatarTheme: HCAvatarTheme) = apply {
            this.avatarTheme = avatarTheme
        }

        fun setIncomingCodeBackgroundColor(@ColorInt incomingCodeBackgroundColor: Int) = apply {
            this.incomingCodeBackgroundColor = incomingCodeBackgroundColor
        }

        fun setOutcomingCodeBackgroundColor(@ColorInt outcomingCodeBackgroundColor: Int) = apply {
            this.outcomingCodeBackgroundColor = outcomingCodeBackgroundColor
        }

        fun setIncomingCodeTextColor(@ColorInt incomingCodeTextColor: Int) = apply {
            this.incomingCodeTextColor = incomingCodeTextColor
        }

        fun setOutcomingCodeTextColor(@ColorInt outcomingCodeTextColor: Int) = apply {
            this.outcomingCodeTextColor = outcomingCodeTextColor
        }

        fun setIncomingBlockQuoteColor(@ColorInt incomingBlockQuoteColor: Int) = apply {
            this.incomingBlockQuoteColor = incomingBlockQuoteColor
        }

        fun setOutcomingBlockQuoteColor(@ColorInt outcomingBlockQuoteColor: Int) = apply {
            this.outcomingBlockQuoteColor = outcomingBlockQuoteColor
        }

        fun setIncomingFileTextColor(@ColorInt incomingFileTextColor: Int) = apply {
            this.incomingFileTextColor = incomingFileTextColor
        }

        fun setOutcomingFileTextColor(@ColorInt outcomingFileTextColor: Int) = apply {
            this.outcomingFileTextColor = outcomingFileTextColor
        }

        fun setIncomingFileBackgroundColor(@ColorInt incomingFileBackgroundColor: Int) = apply {
            this.incomingFileBackgroundColor = incomingFileBackgroundColor
        }

        fun setOutcomingFileBackgroundColor(@ColorInt outcomingFileBackgroundColor: Int) = apply {
            this.outcomingFileBackgroundColor = outcomingFileBackgroundColor
        }

        fun setIncomingFileIconColor(@ColorInt incomingFileIconColor: Int) = apply {
            this.incomingFileIconColor = incomingFileIconColor
        }

        fun setOutcomingFileIconColor(@ColorInt outcomingFileIconColor: Int) = apply {
            this.outcomingFileIconColor = outcomingFileIconColor
        }

        fun setAttachmentIconsColor(@ColorInt attachmentIconsColor: Int) = apply {
            this.attachmentIconsColor = attachmentIconsColor
        }

        /**
         * authorNameColor starts at the same value as incomingBubbleTextColor and
         * incomingCodeTextColor, and only this setter changes it.
         */
        fun setAuthorNameColor(@ColorInt authorNameColor: Int) = apply {
            this.authorNameColor = authorNameColor
        }

        /**
         * Each call makes a new theme from the Builder's current values, so one Builder can
         * produce several themes that differ by the setters called between builds.
         */
        fun build() = HCChatAreaTheme(this)
    }
}
