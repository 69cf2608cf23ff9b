/*
 * Assembles a complete chat UI theme from six area themes plus a theme type, a main color and an
 * icon-painting flag, and derives card colors from them. A Builder fills the area themes in one of
 * three ways: from its field defaults, from the default palette seeded with a main color, or from
 * the dark palette. build() passes the builder to the private constructor, whose init block then
 * writes the custom-main-color state into every area object. Because that write mutates the area
 * objects, an area object shared between two HCTheme instances keeps the usesCustomMainColor flag
 * of whichever theme was built last.
 */
package com.synevik.library.core.options.design

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import app.ui.extensions.getColorCompat
import app.ui.extensions.secondaryTextColorFor as secondaryTextColor
import resources.ColorRes
import resources.IconIds

/**
 * Both constructors are private, so instances come only from Builder.build() or the companion
 * build. Creating one runs init, so invalidate has already run before any caller sees the object.
 */
class HCTheme private constructor(
    val theme: Type,
    val mainColor: Int,
    val shouldPaintIconsAutomatically: Boolean,
    val chatArea: HCChatAreaTheme,
    val messageArea: HCMessageAreaTheme,
    val toolbarArea: HCToolbarAreaTheme,
    val systemAlerts: HCSystemAlertsTheme,
    val dorveNoTheme: HCDorveNoTheme,
    val notifications: HCNotificationsTheme,
) {
    /**
     * Plain holder for the four colors produced by createCardTitleDescriptionTheme; its zero
     * defaults apply only when it is constructed elsewhere without arguments.
     */
    class CardTitleDescriptionTheme(
        @ColorInt val titleColor: Int = 0,
        @ColorInt val titleAccentColor: Int = 0,
        @ColorInt val descriptionColor: Int = 0,
        @ColorInt val backgroundColor: Int = 0,
    )

    init {
        /**
         * By this point all nine constructor properties are assigned, so the area objects it
         * writes into exist.
         */
        invalidate()
    }

    /**
     * Copies the builder's fields as they stand when build() is called. Later builder changes do
     * not reach this instance, but the area objects are the same references the builder holds.
     */
    private constructor(builder: Builder) : this(
        theme = builder.theme,
        mainColor = builder.mainColor,
        shouldPaintIconsAutomatically = builder.shouldPaintIconsAutomatically,
        chatArea = builder.chatAreaTheme,
        messageArea = builder.messageAreaTheme,
        toolbarArea = builder.toolbarAreaTheme,
        systemAlerts = builder.systemAlerts,
        dorveNoTheme = builder.dorveNoTheme,
        notifications = builder.notificationsTheme,
    )

    /**
     * Only DEFAULT and DARK have palettes in Builder. CUSTOM is accepted by Builder(theme) but
     * falls into the default branch, and usesCustomMainColor is true for DEFAULT alone.
     */
    enum class Type {
        DEFAULT,
        DARK,
        CUSTOM,
    }

    /**
     * The card background is the chat background when usesCustomMainColor is true, and the
     * incoming bubble color otherwise. Title and description text both take
     * bgColor.secondaryTextColor(); only the accent switches to mainColor in the custom case. Every
     * stored int goes through context.getColorCompat before use.
     */
    fun createCardTitleDescriptionTheme(context: Context): CardTitleDescriptionTheme {
        // Example: for a DARK theme usesCustomMainColor() is false, so bgColor is the resolved
        // incoming bubble color (the dark overlay color) and titleAccentColor equals titleColor
        // and descriptionColor. For DEFAULT the background is the chat background instead, and
        // only the accent becomes mainColor.
        val bgColor = if (usesCustomMainColor())
            context.getColorCompat(chatArea.backgroundColor)
        else
            context.getColorCompat(chatArea.incomingBubbleColor)

        val titleColor = bgColor.secondaryTextColor()

        val titleAccentColor = if (usesCustomMainColor())
            context.getColorCompat(mainColor)
        else
            bgColor.secondaryTextColor()

        val descriptionColor = bgColor.secondaryTextColor()

        // Positional arguments map in declaration order: title, accent, description, background.
        return CardTitleDescriptionTheme(
            titleColor,
            titleAccentColor,
            descriptionColor,
            bgColor,
        )
    }

    companion object {
        /**
         * Always starts from the no-argument Builder, whose theme, mainColor and icon flag have
         * private setters, so theme stays DEFAULT and mainColor stays ColorRes.defaultMain. The
         * block can only swap area themes, and areas it leaves alone keep their own builders'
         * defaults rather than the default palette.
         */
        inline fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

    /**
     * Writes the flag into each of the six area objects, and writes the main color only when the
     * flag is true, so a false result leaves any customMainColor already stored there untouched.
     * Because theme and mainColor are immutable, re-running it writes the same values.
     */
    fun invalidate() {
        listOf(
            chatArea,
            messageArea,
            toolbarArea,
            systemAlerts,
            dorveNoTheme,
            notifications
        ).forEach {
            it.usesCustomMainColor = usesCustomMainColor()
            if (usesCustomMainColor()) it.customMainColor = mainColor
        }
    }

    /**
     * True exactly when theme is DEFAULT; DARK and CUSTOM both give false.
     */
    fun usesCustomMainColor(): Boolean {
        return theme == HCTheme.Type.DEFAULT
    }

    /**
     * Three entry points: the empty constructor keeps every field at its initializer,
     * Builder(theme) loads a palette by type, and Builder(mainColor, ...) loads the default
     * palette around the given color. Only the area themes have public setters, so theme,
     * mainColor and the icon flag are fixed once a constructor returns.
     */
    class Builder {
        var theme: Type = HCTheme.Type.DEFAULT
            private set

        var mainColor: Int = ColorRes.defaultMain
            private set

        var shouldPaintIconsAutomatically: Boolean = true
            private set

        /**
         * Each area starts from its own builder's defaults; either palette method replaces all
         * six.
         */
        var chatAreaTheme: HCChatAreaTheme = HCChatAreaTheme.build {}
            private set

        var messageAreaTheme: HCMessageAreaTheme = HCMessageAreaTheme.build {}
            private set

        var toolbarAreaTheme: HCToolbarAreaTheme = HCToolbarAreaTheme.build {}
            private set

        var systemAlerts: HCSystemAlertsTheme = HCSystemAlertsTheme.build {}
            private set

        var notificationsTheme: HCNotificationsTheme = HCNotificationsTheme.build { }
            private set

        var dorveNoTheme: HCDorveNoTheme = HCDorveNoTheme.build { }
            private set

        constructor()

        /**
         * Example: Builder(Type.CUSTOM) runs applyDefaultTheme with ColorRes.defaultMain, which
         * sets theme back to DEFAULT. The built HCTheme therefore reports DEFAULT and takes the
         * custom-main-color path.
         */
        constructor(theme: Type) : this() {
            when (theme) {
                Type.DEFAULT -> applyDefaultTheme(mainColor)
                Type.DARK -> applyDarkTheme()
                else -> {
                    applyDefaultTheme(mainColor)
                }
            }
        }

        @JvmOverloads
        constructor(
            mainColor: Int,
            shouldPaintIconsAutomatically: Boolean = true
        ) : this() {

            // mainColor is stored here as well as passed on because applyDefaultTheme uses only
            // its parameter, while HCTheme reads mainColor from this builder field.
            this.mainColor = mainColor
            this.shouldPaintIconsAutomatically = shouldPaintIconsAutomatically
            applyDefaultTheme(mainColor)
        }

        /**
         * Sets theme to DARK and leaves mainColor at its default. Since usesCustomMainColor is
         * false for DARK, invalidate never writes that color into the areas.
         */
        private fun applyDarkTheme() {
            theme = Type.DARK

            //-------------------------------------------------------
            // CUSTOM PALETTE
            //-------------------------------------------------------

            val deepBackgroundColor = ColorRes.darkBackground
            val overlayLayerColor = ColorRes.darkOverlay
            val secondaryTextColor = ColorRes.darkSecondaryText
            val primaryTextColor = ColorRes.darkPrimaryText
            val primaryAccentColor = ColorRes.darkAccent
            val secondaryAccentColor = ColorRes.darkSecondaryAccent
            val incomingTextColor = primaryTextColor
            val outcomingTextColor = primaryTextColor
            val incomingLinkColor = primaryTextColor
            val outcomingLinkColor = primaryTextColor

            // Incoming bubbles sit on the overlay layer and outgoing bubbles on the secondary
            // accent, while all bubble text and links share the primary text color.
            val incomingBubbleColor = overlayLayerColor
            val outcomingBubbleColor = secondaryAccentColor

            val placeholdersColor = overlayLayerColor
            //-------------------------------------------------------

            val avatar = HCAvatarTheme.build {
                setPlaceholderBackgroundColor(overlayLayerColor)
                setPlaceholderTextColor(primaryTextColor)
            }

            val chatArea = HCChatAreaTheme.build {

                setBackgroundColor(deepBackgroundColor)
                setAdditionalMessagesBackgroundColor(overlayLayerColor)
                setIncomingBubbleColor(incomingBubbleColor)
                setOutcomingBubbleColor(outcomingBubbleColor)
                setIncomingBubbleTextColor(incomingTextColor)
                setOutcomingBubbleTextColor(outcomingTextColor)
                setIncomingBubbleLinkColor(incomingLinkColor)
                setOutcomingBubbleLinkColor(outcomingLinkColor)
                setSystemMessageColor(primaryTextColor)
                setTimeTextColor(secondaryTextColor)
                setProgressViewsColor(primaryTextColor)
                setFabDownBackgroundColor(primaryAccentColor)
                setBrandingType(HCChatAreaTheme.Branding.DARK)
                setAvatarTheme(avatar)
                // Code, quote and file colors come straight from ColorRes rather than from the
                // palette values above.
                setIncomingCodeBackgroundColor(ColorRes.darkIncomingCodeBackground)
                setOutcomingCodeBackgroundColor(ColorRes.darkOutcomingCodeBackground)
                setIncomingCodeTextColor(ColorRes.darkCodeText)
                setOutcomingCodeTextColor(ColorRes.darkCodeText)
                setIncomingBlockQuoteColor(ColorRes.darkIncomingBlockQuote)
                setOutcomingBlockQuoteColor(ColorRes.darkOutcomingBlockQuote)
                setIncomingFileTextColor(ColorRes.white)
                setOutcomingFileTextColor(ColorRes.white)
                setOutcomingFileBackgroundColor(ColorRes.darkCodeText)
                setIncomingFileBackgroundColor(ColorRes.darkCodeText)
                setOutcomingFileIconColor(ColorRes.darkCodeText)
                setIncomingFileIconColor(ColorRes.white)
                setAttachmentIconsColor(placeholdersColor)
                setAuthorNameColor(primaryTextColor)
            }

            setChatAreaTheme(chatArea)

            setMessageAreaTheme(
                HCMessageAreaTheme.build {
                    setButtonType(HCMessageAreaTheme.ButtonType.ICON)
                    setAttachmentsIcon(IconIds.attachment)
                    setButtonSendBackgroundSelector(IconIds.darkSendSelector)
                    setInputFieldTextColor(ColorRes.darkInputText)
                    setInputFieldTextHintColor(ColorRes.darkInputHint)
                    setInputOutlineColor(primaryAccentColor)
                    setBackgroundColor(ColorRes.darkMessageAreaBackground)
                    setMessageMenuBackgroundColor(deepBackgroundColor)

                    // The message menu's summary text and icons share one dedicated color, while
                    // its item text uses the primary text color.
                    val secondaryMenuColor = ColorRes.darkMessageMenuSecondary
                    setMessageMenuSummaryTextColor(secondaryMenuColor)
                    setMessageMenuIconColor(secondaryMenuColor)
                    setMessageMenuTextColor(primaryTextColor)
                }
            )

            setToolbarAreaTheme(
                HCToolbarAreaTheme.build {
                    setBackgroundColor(primaryAccentColor)
                    setAgentsTextColor(primaryTextColor)
                    setStatusBarColor(primaryAccentColor)
                    // The dark toolbar requests non-light status bar content; the default palette
                    // keeps the builder's true.
                    setStatusBarLight(false)
                    setOutlineColor(deepBackgroundColor)
                    setBackButtonDrawableRes(IconIds.back)
                    setAvatarTheme(avatar)
                }
            )

            setSystemAlertsTheme(
                HCSystemAlertsTheme.build {
                    this.setToastsBackgroundColor(ColorRes.darkToastBackground)
                    this.setToastsTextColor(ColorRes.alertText)
                    this.setDialogsHeaderColor(primaryAccentColor)
                    this.setWelcomeMessageBackgroundColor(primaryAccentColor)
                    this.setWelcomeMessageTextColor(primaryTextColor)
                    this.setWarningDialogsHeaderColor(ColorRes.warning)
                    this.setDialogAcceptButtonTextColor(primaryTextColor)
                    this.setDialogCancelButtonTextColor(primaryTextColor)
                    // Only the dark palette sets a dialog background; the default palette keeps
                    // the HCSystemAlertsTheme builder default.
                    this.setDialogBackgroundColor(deepBackgroundColor)
                    this.setDialogMessageTextColor(primaryTextColor)
                }
            )

            setDorveNoTheme(
                HCDorveNoTheme.build {
                    setButtonContinueBackgroundSelector(IconIds.darkContinueSelector)
                    setInputFieldTextColor(ColorRes.darkInputText)
                    setInputFieldTextHintColor(ColorRes.darkInputHint)
                    setInputFieldBackgroundDrawableRes(IconIds.darkInputBackground)
                    setBackgroundColor(deepBackgroundColor)
                    setMessageBackgroundColor(primaryAccentColor)
                    setMessageTextColor(primaryTextColor)
                }
            )

            setNotificationsTheme(
                HCNotificationsTheme.build {
                    setAvatarTheme(avatar)
                    // The notification color is parsed from a literal here, while the default
                    // palette sets no color and keeps the notifications builder default.
                    // Color.parseColor throws IllegalArgumentException on a malformed string.
                    setColor(Color.parseColor("#4D4D7F"))
                }
            )
        }

        /**
         * Sets theme to DEFAULT and builds every area around mainColor against white and
         * black-blue neutrals. The toolbar and status bar, outgoing bubbles, incoming links,
         * progress views, the FAB-down background, attachment icons, dialog headers, menu icons
         * and avatar placeholders all take mainColor.
         */
        private fun applyDefaultTheme(@ColorInt mainColor: Int) {
            theme = Type.DEFAULT

            val contentBackgroundColor = ColorRes.contentBackground

            val defaultWhite = ColorRes.white
            val defaultBlackBlue = ColorRes.blackBlue
            val defaultLightGrey = ColorRes.lightGrey

            val dividersColor = ColorRes.divider
            val placeholdersColor = mainColor
            val textContrastColor = defaultWhite

            val avatar = HCAvatarTheme.build {
                setPlaceholderBackgroundColor(placeholdersColor)
                setPlaceholderTextColor(textContrastColor)
            }

            setChatAreaTheme(
                HCChatAreaTheme.build {
                    setAvatarTheme(avatar)
                    // Incoming text is black-blue on light grey bubbles, while outgoing text is
                    // white on the mainColor bubble, so a light mainColor gives low-contrast
                    // outgoing text.
                    setIncomingBubbleTextColor(defaultBlackBlue)
                    setOutcomingBubbleTextColor(textContrastColor)
                    setIncomingBubbleLinkColor(mainColor)
                    setAdditionalMessagesBackgroundColor(defaultWhite)
                    setOutcomingBubbleLinkColor(defaultWhite)
                    setSystemMessageColor(dividersColor)
                    setTimeTextColor(ColorRes.timeText)
                    setProgressViewsColor(mainColor)
                    setBackgroundColor(contentBackgroundColor)
                    setIncomingBubbleColor(defaultLightGrey)
                    setOutcomingBubbleColor(mainColor)
                    setFabDownBackgroundColor(mainColor)
                    setBrandingType(HCChatAreaTheme.Branding.LIGHT)
                    setIncomingFileTextColor(textContrastColor)
                    setOutcomingFileTextColor(textContrastColor)
                    setOutcomingFileBackgroundColor(textContrastColor)
                    setIncomingFileBackgroundColor(textContrastColor)
                    setOutcomingFileIconColor(textContrastColor)
                    setIncomingFileIconColor(textContrastColor)
                    setAttachmentIconsColor(mainColor)
                    setIncomingCodeBackgroundColor(ColorRes.codeBackground)
                    setOutcomingCodeBackgroundColor(ColorRes.codeBackground)
                    setOutcomingCodeTextColor(defaultWhite)
                    setIncomingCodeTextColor(defaultBlackBlue)
                    setIncomingBlockQuoteColor(ColorRes.incomingBlockQuote)
                    setOutcomingBlockQuoteColor(ColorRes.outcomingBlockQuote)
                    setAuthorNameColor(defaultBlackBlue)
                }
            )

            setMessageAreaTheme(
                HCMessageAreaTheme.build {
                    setButtonType(HCMessageAreaTheme.ButtonType.ICON)
                    setAttachmentsIcon(IconIds.attachment)
                    setButtonSendBackgroundSelector(IconIds.sendSelector)
                    setBackgroundColor(defaultWhite)
                    setInputFieldTextColor(defaultBlackBlue)
                    setInputFieldTextHintColor(ColorRes.inputHint)
                    setInputOutlineColor(ColorRes.inputOutline)
                    setMessageMenuBackgroundColor(defaultWhite)
                    setMessageMenuSummaryTextColor(defaultBlackBlue)
                    setMessageMenuIconColor(mainColor)
                    setMessageMenuTextColor(defaultBlackBlue)
                }
            )

            // Unlike the dark palette, this sets no avatar theme or agents text color. The toolbar
            // therefore keeps its builder defaults: its own avatar, black-blue text and a light
            // status bar.
            setToolbarAreaTheme(
                HCToolbarAreaTheme.build {
                    setBackgroundColor(mainColor)
                    setStatusBarColor(mainColor)
                    setOutlineColor(defaultWhite)
                    setBackButtonDrawableRes(IconIds.back)
                    setCloseButtonDrawableRes(IconIds.close)
                }
            )

            setSystemAlertsTheme(
                HCSystemAlertsTheme.build {
                    setToastsBackgroundColor(ColorRes.toastBackground)
                    setToastsTextColor(defaultWhite)
                    setWelcomeMessageBackgroundColor(defaultWhite)
                    setWelcomeMessageTextColor(defaultBlackBlue)
                    setWarningDialogsHeaderColor(ColorRes.warning)
                    setDialogsHeaderColor(mainColor)
                    setDialogAcceptButtonTextColor(ColorRes.alertText)
                    setDialogCancelButtonTextColor(ColorRes.alertText)
                    setDialogMessageTextColor(ColorRes.alertText)
                }
            )

            setDorveNoTheme(
                HCDorveNoTheme.build {
                    setButtonContinueBackgroundSelector(IconIds.continueSelector)
                    setInputFieldTextColor(defaultBlackBlue)
                    setInputFieldTextHintColor(ColorRes.inputHint)
                    setInputFieldBackgroundDrawableRes(IconIds.inputBackground)
                    setBackgroundColor(defaultWhite)
                    setMessageBackgroundColor(defaultWhite)
                    setMessageTextColor(defaultBlackBlue)
                }
            )

            setNotificationsTheme(
                HCNotificationsTheme.build {
                    setAvatarTheme(avatar)
                }
            )
        }

        /**
         * Each setter returns the builder via apply so calls can be chained. Calling one after a
         * constructor has loaded a palette replaces that palette's area.
         */
        fun setChatAreaTheme(theme: HCChatAreaTheme) = apply {
            this.chatAreaTheme = theme
        }

        fun setMessageAreaTheme(theme: HCMessageAreaTheme) = apply {
            this.messageAreaTheme = theme
        }

        fun setNotificationsTheme(theme: HCNotificationsTheme) = apply {
            this.notificationsTheme = theme
        }

        fun setDorveNoTheme(theme: HCDorveNoTheme) = apply {
            this.dorveNoTheme = theme
        }

        fun setSystemAlertsTheme(theme: HCSystemAlertsTheme) = apply {
            this.systemAlerts = theme
        }

        fun setToolbarAreaTheme(theme: HCToolbarAreaTheme) = apply {
            this.toolbarAreaTheme = theme
        }

        fun build(): HCTheme {
            // The private HCTheme constructor runs invalidate, so the returned theme's areas
            // already carry the custom-main-color state.
            return HCTheme(this)
        }
    }

}
