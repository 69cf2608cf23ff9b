/*
 * Holds notification settings (channel title as text or string resource, small icon, message
 * counter switch, color and avatar theme) and turns the avatar colors into resolved placeholder
 * colors. The primary constructor is private, so instances come only from Builder.build or the
 * companion build, which passes a configured Builder to the private secondary constructor.
 * getNotificationTheme needs a Context at call time to resolve avatar colors into the nested
 * HcNotificationTheme. The custom main color fields are separate mutable state that no builder
 * method touches.
 */
package com.synevik.library.core.options.design

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.ui.extensions.resolveColor as asColor
import resources.IconIds

class HCNotificationsTheme private constructor(
    val channelTitle: String?,
    @StringRes
    val channelTitleRes: Int?,
    @DrawableRes
    val smallIcon: Int,
    val messagesCounterEnabled: Boolean,
    @ColorInt
    val color: Int?,
    val avatarTheme: HCAvatarTheme?,
) : HcThemeItem {

    override var usesCustomMainColor: Boolean = false
    override var customMainColor: Int? = null

    /**
     * Copies the builder's fields one to one. Later changes to the builder do not reach this
     * instance.
     */
    private constructor(builder: Builder) : this(
        channelTitle = builder.channelTitle,
        channelTitleRes = builder.channelTitleRes,
        smallIcon = builder.smallIcon,
        messagesCounterEnabled = builder.messagesCounterEnabled,
        color = builder.color,
        avatarTheme = builder.avatarTheme
    )

    /**
     * Both avatar colors go through the Context's resolveColor extension after toInt(). With no
     * avatar theme, the background placeholder stays null and the text color falls back to
     * Color.WHITE. If only the text color is missing, the same white fallback applies while the
     * background is still resolved.
     */
    fun getNotificationTheme(context: Context): HcNotificationTheme {
        return HcNotificationTheme(
            backgroundPlaceholderColor = avatarTheme?.avatarPlaceholderBackgroundColor?.let {
                context.asColor(it.toInt())
            },
            textColor = avatarTheme?.avatarPlaceholderTextColor?.let {
                context.asColor(it.toInt())
            } ?: Color.WHITE
        )
    }

    companion object {

        inline fun build(block: Builder.() -> Unit): HCNotificationsTheme {
            val builder = Builder()
            builder.block()
            return builder.build()
        }

    }

    /**
     * Plain result holder without equals or hashCode overrides. backgroundPlaceholderColor is null
     * when there is no avatar background color to resolve.
     */
    class HcNotificationTheme(
        @ColorInt
        val backgroundPlaceholderColor: Int?,
        @ColorInt
        val textColor: Int
    )

    class Builder {

        /**
         * channelTitle and channelTitleRes are independent and both start as null. Setting one
         * does not clear the other, so a theme can carry both.
         */
        var channelTitle: String? = null
            private set

        @StringRes
        var channelTitleRes: Int? = null
            private set

        @DrawableRes
        var smallIcon: Int = IconIds.notificationIcon
            private set

        var avatarTheme: HCAvatarTheme? = null
            private set

        /**
         * The message counter is on unless setMessagesCounterEnabled(false) is called.
         */
        var messagesCounterEnabled: Boolean = true
            private set

        @ColorInt
        var color: Int? = null
            private set

        fun setChannelTitle(title: String): Builder = apply {
            this.channelTitle = title
        }

        fun setChannelTitleRes(@StringRes channelTitleRes: Int): Builder = apply {
            this.channelTitleRes = channelTitleRes
        }

        fun setColor(@ColorInt color: Int): Builder = apply {
            this.color = color
        }

        fun setSmallIconRes(@DrawableRes smallIconRes: Int): Builder = apply {
            this.smallIcon = smallIconRes
        }

        /**
         * Unlike the other setters, this one accepts null, so passing null clears an avatar theme
         * set earlier.
         */
        fun setAvatarTheme(avatarTheme: HCAvatarTheme?): Builder {
            this.avatarTheme = avatarTheme
            return this
        }

        fun setMessagesCounterEnabled(messagesCounterEnabled: Boolean): Builder {
            this.messagesCounterEnabled = messagesCounterEnabled
            return this
        }

        fun build(): HCNotificationsTheme {
            return HCNotificationsTheme(this)
        }

    }

}
