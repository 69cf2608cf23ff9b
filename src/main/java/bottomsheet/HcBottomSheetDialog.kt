/*
 * Makes the bottom sheet dialog draw edge to edge, may cap the sheet's width and opens the sheet
 * either fully or half expanded. onCreate turns off system-window fitting on the outside and
 * coordinator views, clears the window background and status bar colour, and applies a width from
 * a dimension resource. show and showHalfExpanded both open the dialog through the base show and
 * then post the state change to the sheet view, so the change runs on a later pass of the main
 * thread after show has returned.
 */
package bottomsheet

import android.content.Context
import android.graphics.Color.TRANSPARENT
import android.graphics.drawable.ColorDrawable
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.view.View
import app.ui.extensions.getDimensionPixelSize as getDimensionPixelSize2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import hd.IdRes
import hd.ResDimen

open class HcBottomSheetDialog : BottomSheetDialog {

    companion object {
        private fun expand(view: View) {
            BottomSheetBehavior.from(view).state = BottomSheetBehavior.STATE_EXPANDED
        }

        private fun halfExpand(view: View) {
            BottomSheetBehavior.from(view).state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            findViewById<View?>(IdRes.touchOutside)
                ?.fitsSystemWindows = false
            findViewById<View?>(IdRes.coordinator)
                ?.fitsSystemWindows = false
            setBackgroundDrawable(ColorDrawable(TRANSPARENT))
            // Status bar colour can only be set from API 21 on.
            if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) this@HcBottomSheetDialog.window?.statusBarColor = TRANSPARENT
        }
        findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let {
            val maxWith = context.getDimensionPixelSize2(ResDimen.sheetWidth)
            val params = it.layoutParams
            // A width of zero or less leaves the sheet at the width its layout gives it.
            if(maxWith > 0) params.width = context.getDimensionPixelSize2(ResDimen.sheetWidth)
            // The params are assigned back so the view is laid out again with the new width.
            it.layoutParams = params
        }
    }

    override fun show() {
        super.show()
        findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.apply {
            post { expand(this) }
        }
    }

    fun showHalfExpanded() {
        // This calls the base show, not this class's override, so no full-expand request is queued
        // alongside the half-expand one.
        super.show()
        findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.apply {
            post { halfExpand(this) }
        }
    }
}
