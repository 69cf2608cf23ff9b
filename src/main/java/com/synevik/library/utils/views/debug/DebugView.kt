/*
 * A collapsible debug panel that turns the user's picks into Bundles for a single Listener.
 * Answers from an answer-selection view take one of two paths. The four rating and mode values
 * send their label. Any other value is parsed as an InputType and sent with sample options. Each
 * call to setExpanded rebuilds a one-item bottom menu, styled from the ThemeController if one was
 * set or else from a default theme. Choosing that item forwards the item's extras. Call
 * setThemeController before expanding, or the menu falls back to the default theme.
 */
package com.synevik.library.utils.views.debug

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import bottommenu.BottomMenu
import bottommenu.MenuItem2
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.views.chat_bot_views.AnswerSelectionView
import com.synevik.library.utils.views.expandablelayout.HcExpandableLayout
import messages.ChatMessage.AnswerOption
import messages.ChatMessage.MessageParameters.InputType
import res.IconIds
import res.ResFont
import res.ResString
import theme.ThemeController

internal class DebugView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HcExpandableLayout(context, attrs), ThemeController.ThemeAware, AnswerSelectionView.Listener {

    /**
     * Receives every selection; the Bundle keys depend on whether it came from an answer option or
     * from the bottom menu.
     */
    interface Listener {
        fun onOptionSelected(bundle: Bundle)
    }

    /**
     * Stays null until setThemeController is called, and buildMenu then uses a default theme.
     */
    private var themeController: ThemeController? = null

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * @see ThemeController.ThemeAware.setThemeController
     */
    override fun setThemeController(themeController: ThemeController) {
        this.themeController = themeController
    }

    /**
     * The menu is rebuilt on every call, whether expanding or collapsing, so it reflects the theme
     * set at that moment.
     */
    override fun setExpanded(expanded: Boolean) {
        super.setExpanded(expanded)

        buildMenu()
    }

    override fun onItemSelected(item: AnswerOption) {
        when (item.value) {
            // These four values skip InputType parsing, and the bundle carries the option's label,
            // not its value, under the key "type".
            SHOW_RATING_FORM, HIDE_RATING_FORM, ONLINE_MODE, OFFLINE_MODE -> {
                listener?.onOptionSelected(bundleOf(BUNDLE_TYPE to item.label))
            }
            else -> {
                // For example, a value that maps to BOOLEAN sends the input type under "value" and
                // a Yes/No option list under "data".
                val inputType = InputType.fromValue(item.value)
                val options = createOptions(inputType)
                listener?.onOptionSelected(bundleOf(BUNDLE_VALUE to inputType, BUNDLE_DATA to options))
            }
        }
        // The panel collapses after any answer, even when no listener is set.
        collapse()
    }

    /**
     * Builds placeholder answers with empty values: two for BOOLEAN, four Lorem ipsum labels for
     * COLLECTION, and an empty list for any other type.
     */
    private fun createOptions(inputType: InputType): ArrayList<AnswerOption> {
        return when (inputType) {
            InputType.BOOLEAN -> arrayListOf(AnswerOption(value = "", label = "Yes"), AnswerOption(value = "", label = "No"))
            InputType.COLLECTION -> arrayListOf(
                AnswerOption(value = "", label = "Lorem ipsum"),
                AnswerOption(value = "", label = "Lorem ipsum dolor "),
                AnswerOption(value = "", label = "Lorem ipsum dolor sit amet"),
                AnswerOption(value = "", label = "Lorem ipsum dolor sit amet, consectetur")
            )
            else -> arrayListOf()
        }
    }

    private fun buildMenu() {
        val menuItems = mutableListOf<MenuItem2>().apply {
            addAll(
                listOf(
                    MenuItem2.createItem(
                        itemId = 1,
                        iconRes = IconIds.USER,
                        text = "Show customer data"
                    ).apply {
                        // This key is the same string "type" as BUNDLE_TYPE, so the listener finds
                        // the menu choice and the rating or mode choices under one key.
                        extras = bundleOf(RESPONSE_BUNDLE_KEY_TYPE to MENU_SHOW_USER_DATA_VALUE)
                    }
                )
            )
        }

        val builder = BottomMenu.MenuData.MenuDataBuilder()
        builder.setSummaryText(context?.getString(ResString.MENU_SUMMARY))
        builder.setItems(menuItems)
        val menuData = builder.build()

        val theme = themeController?.theme ?: HCTheme.Builder(HCTheme.Type.DEFAULT).build()
        // A custom main color overrides the theme's usual menu icon color.
        val iconColor = if (theme.usesCustomMainColor()) theme.mainColor else theme.messageArea.messageMenuIconColor
        // Item and summary text use the regular font, and the title uses the bold font.
        val itemTypeface = ResourcesCompat.getFont(context, ResFont.REGULAR)
        val summaryTypeface = ResourcesCompat.getFont(context, ResFont.REGULAR)
        val titleTypeface = ResourcesCompat.getFont(context, ResFont.BOLD)
        val menu = BottomMenu.BottomMenuBuilder(context)
            .setMenuData(menuData)
            .setTitleColor(theme.messageArea.messageMenuSummaryTextColor)
            .setItemColor(theme.messageArea.messageMenuTextColor)
            .setIconColor(iconColor)
            .setBackgroundColor(theme.messageArea.messageMenuBackgroundColor)
            .setItemTypeface(itemTypeface)
            .setTitleTypeface(titleTypeface)
            .setSummaryTypeface(summaryTypeface)
            .setListener(object : BottomMenu.BottomMenuListener() {

                override fun onItemSelected(item: MenuItem2) {
                    listener?.onOptionSelected(item.extras)
                }
            })
            .build()
        // The menu is attached to this panel with collapse() as its callback.
        menu.attachTo(this) { collapse() }
    }

    companion object {
        private const val SHOW_RATING_FORM = "rating show"
        private const val HIDE_RATING_FORM = "rating hide"
        private const val ONLINE_MODE = "online"
        private const val OFFLINE_MODE = "offline"
        private const val BUNDLE_TYPE = "type"
        private const val BUNDLE_VALUE = "value"
        private const val BUNDLE_DATA = "data"
        private const val RESPONSE_BUNDLE_KEY_TYPE = "type"
        private const val MENU_SHOW_USER_DATA_VALUE = "MENU_SHOW_USER_DATA_VALUE"
    }

}
