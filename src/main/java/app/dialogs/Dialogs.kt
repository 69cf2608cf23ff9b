/*
 * Helpers that open the bottom menu styled either from an HCTheme or from explicit values, plus a
 * one-button message dialog. showDefaultThemedMenu derives colors and fonts from the theme and
 * hands them to showMenu. showThemedMenu loads the same fonts but configures the builder itself.
 * Every menu helper returns quietly when the context is null, so nothing is shown and the listener
 * is never called.
 */
package app.dialogs

import android.content.Context
import android.graphics.Typeface
import bottommenu.BottomMenu.BottomMenuBuilder
import bottommenu.BottomMenu.BottomMenuListener
import bottommenu.BottomMenu.MenuData
import com.synevik.library.core.options.design.HCTheme
import androidx.core.content.res.ResourcesCompat as FontLoader
import res.ResFont

/**
 * Each value goes to the builder unchanged, then the menu is built and shown at once; the
 * typefaces may be null.
 */
fun showMenu(
    context: Context?,
    menuData: MenuData,
    summaryColor: Int,
    itemColor: Int,
    iconColor: Int,
    backgroundColor: Int,
    itemTypeface: Typeface?,
    titleTypeface: Typeface?,
    summaryTypeface: Typeface?,
    listener: BottomMenuListener
) {
    context ?: return
    BottomMenuBuilder(context).apply {
        setMenuData(menuData)
        setSummaryColor(summaryColor)
        setItemColor(itemColor)
        setIconColor(iconColor)
        setBackgroundColor(backgroundColor)
        setItemTypeface(itemTypeface)
        setTitleTypeface(titleTypeface)
        setSummaryTypeface(summaryTypeface)
        setListener(listener)
    }
        .build()
        .show()
}

fun showDefaultThemedMenu(
    context: Context?,
    menuData: MenuData,
    theme: HCTheme,
    listener: BottomMenuListener
) {
    context ?: return
    val summaryColor = theme.messageArea.messageMenuSummaryTextColor
    val itemColor = theme.messageArea.messageMenuTextColor
    // With a custom main color the icons follow it; otherwise they use the message-menu icon color
    // from the theme.
    val iconColor = if (theme.usesCustomMainColor()) theme.mainColor else theme.messageArea.messageMenuIconColor
    val backgroundColor = theme.messageArea.messageMenuBackgroundColor
    // Item and summary both use the text font, each loaded by its own call; the title uses the
    // title font.
    val itemTypeface = FontLoader.getFont(context, ResFont.textFont)
    val summaryTypeface = FontLoader.getFont(context, ResFont.textFont)
    val titleTypeface = FontLoader.getFont(context, ResFont.titleFont)
    showMenu(context, menuData, summaryColor, itemColor, iconColor, backgroundColor, itemTypeface, titleTypeface, summaryTypeface, listener)
}

fun showThemedMenu(
    context: Context?,
    menuData: MenuData,
    theme: HCTheme,
    listener: BottomMenuListener
) {
    context ?: return
    val iconColor = if (theme.usesCustomMainColor()) theme.mainColor else theme.messageArea.messageMenuIconColor

    val itemTypeface = FontLoader.getFont(context, ResFont.textFont)
    val summaryTypeface = FontLoader.getFont(context, ResFont.textFont)
    val titleTypeface = FontLoader.getFont(context, ResFont.titleFont)

    BottomMenuBuilder(context).apply {
        setMenuData(menuData)
        // Unlike showDefaultThemedMenu, this passes the summary text color to setTitleColor and
        // sets no summary color.
        setTitleColor(theme.messageArea.messageMenuSummaryTextColor)
        setItemColor(theme.messageArea.messageMenuTextColor)
        setIconColor(iconColor)
        setBackgroundColor(theme.messageArea.messageMenuBackgroundColor)
        setItemTypeface(itemTypeface)
        setTitleTypeface(titleTypeface)
        setSummaryTypeface(summaryTypeface)
        setListener(listener)
    }
        .build()
        .show()
}

fun Context.showMessage(message: String) {
    // There is no title and no callback, so the only visible button is secondButton with the
    // platform OK label, and tapping it just cancels.
    ConfirmDialog(this, null, message, getString(android.R.string.ok)).show()
}
