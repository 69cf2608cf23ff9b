/*
 * Bottom-sheet dialog that, when created, turns off system-window fitting on two dialog views and
 * can override the sheet's width from a dimension resource. When shown, it switches the sheet's
 * behavior to state 3.
 */
package app.bottomsheet

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import design.DesignIds
import resources.DialogDimens
import resources.DialogIds

class ExpandedBottomSheetDialog(context: Context) :
    BottomSheetDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The lookups only run when the dialog has a window, and an id that is not found is
        // skipped.
        window?.run {
            findViewById<View>(DialogIds.container)?.fitsSystemWindows = false
            findViewById<View>(DialogIds.coordinator)?.fitsSystemWindows = false
        }

        // Applies the configured sheet width only when one is set
        findViewById<View>(DesignIds.bottomSheet)?.apply {
            val width = this@ExpandedBottomSheetDialog.context.resources.getDimensionPixelSize(DialogDimens.sheetWidth)
            // Assigning layoutParams back to the view, not just changing the object, makes the
            // view re-layout with the new width.
            layoutParams = layoutParams.apply {
                // A zero resource value leaves the layout's own width unchanged.
                if (width > 0) {
                    this.width = this@ExpandedBottomSheetDialog.context.resources.getDimensionPixelSize(DialogDimens.sheetWidth)
                }
            }
        }
    }


    override fun show() {
        super.show()
        val bottomSheet = findViewById<View>(DesignIds.bottomSheet)
        // Posting delays the state change until the sheet's queued layout work after super.show()
        // has run.
        bottomSheet?.post(object : Runnable {
            override fun run() {
                // The !! cannot fail, because post only runs when bottomSheet was non-null.
                val behavior = BottomSheetBehavior.from(bottomSheet!!)
                behavior.setState(3)
            }
        })
    }
}
