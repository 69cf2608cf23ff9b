package theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt
import app.ui.extensions.resolveColor
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.views.messages.HcMessageView

/**
 * Hands the chat theme's colours to the views and holders that draw a chat. Colours are named by
 * their path in the theme, e.g. "chatArea.incomingBubbleColor"; `author` true means the
 * customer's own (outcoming) side.
 */
class ThemeController(private val context: Context) {

    var theme: HCTheme = HCTheme.Builder(HCTheme.Type.DEFAULT).build()

    /** A view or holder that is coloured by the controller. */
    interface ThemeAware {
        fun applyTheme(themeController: ThemeController) {}

        fun setThemeController(themeController: ThemeController) {}
    }

    class MessageColors(@ColorInt private val text: Int) {
        fun textColor() = text
    }

    @ColorInt
    fun getColor(path: String): Int = resolve(valueOf(path) as Int)

    @ColorInt
    fun colorOf(path: String): Int = getColor(path)

    @ColorInt
    fun textColor(author: Boolean): Int = messageTextColor(author)

    @ColorInt
    fun messageTextColor(author: Boolean): Int = getColor(side(author, "BubbleTextColor"))

    fun messageColors(author: Boolean) = MessageColors(messageTextColor(author))

    internal fun getThemeColors(author: Boolean) = HcMessageView.ThemeColors(
        messageTextColor(author),
        getColor(side(author, "BubbleLinkColor")),
        getColor(side(author, "CodeTextColor")),
        getColor(side(author, "CodeBackgroundColor")),
        getColor(side(author, "BlockQuoteColor")),
        getColor("chatArea.timeTextColor"),
    )

    fun backgroundDrawable(author: Boolean): Drawable = rounded(getColor(side(author, "BubbleColor")))

    // The own side's text colour is its file background's too in the default theme: its parts take its bubble colour
    fun partBackground(author: Boolean): Drawable =
        rounded(getColor(side(author, if (author) "BubbleColor" else "FileBackgroundColor")))

    fun codeBackground(author: Boolean): Drawable = rounded(getColor(side(author, "CodeBackgroundColor")))

    fun getQuoteIndicatorDrawable(author: Boolean): Drawable = rounded(getColor(side(author, "BlockQuoteColor")))

    fun itemBackground(): Drawable? = rounded(getColor("chatArea.additionalMessagesBackgroundColor"))

    /** The custom main colour, or null when the theme does not use one. */
    @ColorInt
    fun mainColorOrNull(): Int? = if (theme.usesCustomMainColor()) resolve(theme.mainColor) else null

    fun isAvatarShown(): Boolean = valueOf("chatArea.avatarTheme") != null

    @ColorInt
    fun getAvatarColor(id: Int?): Int =
        (valueOf("chatArea.avatarTheme.avatarPlaceholderBackgroundColor") as Int?)?.let(::resolve)
            ?: getColor("chatArea.incomingBubbleColor")

    private fun side(author: Boolean, name: String) = "chatArea." + (if (author) "outcoming" else "incoming") + name

    // Walks the theme's getters along the path; null when a step is null
    private fun valueOf(path: String): Any? = path.split('.').fold(theme as Any?) { value, name ->
        value?.javaClass?.getMethod("get" + name.replaceFirstChar { it.uppercaseChar() })?.invoke(value)
    }

    @ColorInt
    private fun resolve(color: Int): Int = context.resolveColor(color)

    private fun rounded(@ColorInt color: Int) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = 8 * context.resources.displayMetrics.density
    }
}
