/*
 * Two helpers that show dialogs: showMenu builds a bottom menu with a fixed font and icon color
 * and shows it, and showMessage shows a confirm dialog labelled with the platform OK string.
 */
package app.dialogs2

import app.dialogs.ConfirmDialog
import android.content.Context
import androidx.core.content.res.ResourcesCompat
import bottommenu.BottomMenu
import com.synevik.agent2.R

/**
 * A null context returns before anything is built, so no menu appears.
 */
fun showMenu(context: Context?, menuData: BottomMenu.MenuData, listener: BottomMenu.BottomMenuListener) {
    if (context == null) return
    BottomMenu.BottomMenuBuilder(context).apply {
        setMenuData(menuData)
        setItemTypeface(ResourcesCompat.getFont(context, R.font.open_sans_regular))
        setListener(listener)
        setIconColor(R.color.main_dark)
    }.build().show()
}

fun Context.showMessage(message: String) = ConfirmDialog(this, null, message, getString(android.R.string.ok)).show()
