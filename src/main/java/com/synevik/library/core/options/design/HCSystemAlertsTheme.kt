/*
 * Holds the colors for dialogs, warning dialog headers, welcome screen and toasts as one theme
 * item that is Serializable. Instances come only from the builder path: the companion build runs a
 * block on a fresh Builder, and Builder.build passes it to the private secondary constructor. Most
 * defaults come from ColorRes, except the toast background, which starts as Color.WHITE, and the
 * toast text color, which starts as null. Several builder names differ from the theme field names,
 * so the constructor mapping is where to check which setter feeds which field. The custom main
 * color fields are separate mutable state.
 */
package com.synevik.library.core.options.design

import android.graphics.Color
import androidx.annotation.ColorInt
import resources.ColorRes
import java.io.Serializable

/**
 * The primary constructor is private, so every instance goes through Builder. Only toastsTextColor
 * can be null.
 */
class HCSystemAlertsTheme private constructor(
    @ColorInt
    val headerColor: Int,
    @ColorInt
    val warningDialogsHeaderColor: Int,
    @ColorInt
    val messageTextColor: Int,
    @ColorInt
    val acceptButtonTextColor: Int,
    @ColorInt
    val cancelButtonTextColor: Int,
    @ColorInt
    val backgroundColor: Int,
    @ColorInt
    val welcomeScreenBackgroundColor: Int,
    @ColorInt
    val welcomeScreenTextColor: Int,
    @ColorInt
    val toastsBackgroundColor: Int,
    @ColorInt
    val toastsTextColor: Int?,
) : Serializable, HcThemeItem {

    /**
     * These mutable fields are not set by the builder, but as ordinary non-transient fields they
     * are written along with the colors when the object is serialized.
     */
    override var usesCustomMainColor: Boolean = false

    override var customMainColor: Int? = null

    /**
     * Mapping: dialogsHeaderColor goes to headerColor, dialogAcceptButtonTextColor to
     * acceptButtonTextColor and dialogCancelButtonTextColor to cancelButtonTextColor. The
     * remaining fields keep their names.
     */
    private constructor(builder: Builder) : this(
        headerColor = builder.dialogsHeaderColor,
        warningDialogsHeaderColor = builder.warningDialogsHeaderColor,
        messageTextColor = builder.messageTextColor,
        acceptButtonTextColor = builder.dialogAcceptButtonTextColor,
        cancelButtonTextColor = builder.dialogCancelButtonTextColor,
        backgroundColor = builder.backgroundColor,
        welcomeScreenBackgroundColor = builder.welcomeScreenBackgroundColor,
        welcomeScreenTextColor = builder.welcomeScreenTextColor,
        toastsBackgroundColor = builder.toastsBackgroundColor,
        toastsTextColor = builder.toastsTextColor,
    )

    companion object {

        // Creates a Builder, applies the caller's block to it as receiver, then returns
        // Builder.build(). Setters called in the block change that single builder.
        inline fun build(block: Builder.() -> Unit): HCSystemAlertsTheme {
            val builder = Builder()
            builder.block()
            return builder.build()
        }

    }

    /**
     * Properties have private setters, so their defaults can be read from outside but changed only
     * through the set methods.
     */
    class Builder {

        /**
         * Normal and warning dialog headers both default to ColorRes.header, so they look the same
         * until one of them is overridden.
         */
        @ColorInt
        var dialogsHeaderColor: Int = ColorRes.header
            private set

        @ColorInt
        var warningDialogsHeaderColor: Int = ColorRes.header
            private set

        @ColorInt
        var messageTextColor = ColorRes.text
            private set

        @ColorInt
        var dialogAcceptButtonTextColor = ColorRes.accent
            private set

        @ColorInt
        var dialogCancelButtonTextColor = ColorRes.accent
            private set

        @ColorInt
        var backgroundColor = ColorRes.primary
            private set

        @ColorInt
        var welcomeScreenBackgroundColor = ColorRes.primary
            private set

        @ColorInt
        var welcomeScreenTextColor = ColorRes.text
            private set

        /**
         * The toast background defaults to the platform white, not to a ColorRes value.
         */
        @ColorInt
        var toastsBackgroundColor = Color.WHITE
            private set

        /**
         * Stays null unless setToastsTextColor is called, and the theme keeps that null.
         */
        @ColorInt
        var toastsTextColor: Int? = null
            private set

        /**
         * Each setter overwrites a single field and returns the same builder through apply, so
         * calls chain. Repeated calls keep only the last value.
         */
        fun setDialogsHeaderColor(color: Int): Builder = apply {
            dialogsHeaderColor = color
        }

        fun setWarningDialogsHeaderColor(color: Int): Builder = apply {
            warningDialogsHeaderColor = color
        }

        fun setDialogMessageTextColor(color: Int): Builder = apply {
            messageTextColor = color
        }

        fun setDialogAcceptButtonTextColor(color: Int): Builder = apply {
            dialogAcceptButtonTextColor = color
        }

        fun setDialogCancelButtonTextColor(color: Int): Builder = apply {
            dialogCancelButtonTextColor = color
        }

        /**
         * Despite the dialog prefix, this sets the theme's backgroundColor field.
         */
        fun setDialogBackgroundColor(color: Int): Builder = apply {
            backgroundColor = color
        }

        /**
         * The welcome message setters write the welcomeScreen fields.
         */
        fun setWelcomeMessageBackgroundColor(color: Int): Builder = apply {
            welcomeScreenBackgroundColor = color
        }

        fun setWelcomeMessageTextColor(color: Int): Builder = apply {
            welcomeScreenTextColor = color
        }

        fun setToastsBackgroundColor(color: Int): Builder = apply {
            toastsBackgroundColor = color
        }

        fun setToastsTextColor(color: Int): Builder = apply {
            toastsTextColor = color
        }

        /**
         * Every call returns a new theme from the current builder values.
         */
        fun build(): HCSystemAlertsTheme {
            return HCSystemAlertsTheme(this)
        }
    }

}
