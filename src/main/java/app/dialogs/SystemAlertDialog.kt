/*
 * A confirm-or-cancel alert whose colors come from a ThemeColors set and whose button labels are
 * fixed string resources. Construction inflates the layout, colors and fills the views, and wires
 * both buttons to run their callback and then dismiss. It then shows the dialog itself.
 * ThemeColors can hold resolved color ints directly or resolve them from an HCSystemAlertsTheme
 * through ContextUtils.getColor.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import app.ui.extensions.ContextUtils
import com.synevik.library.core.options.design.HCSystemAlertsTheme
import res.IdRes
import res.LayoutIds
import res.ResString

/**
 * The callback parameters come negative first and then positive, the reverse of ConfirmDialog's
 * order.
 */
class SystemAlertDialog(
    context: Context,
    private val message: String?,
    private val colors: ThemeColors,
    private val negativeCallback: (() -> Unit)? = null,
    private val positiveCallback: (() -> Unit)? = null,
) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(LayoutIds.systemAlertDialog)
        setCancelable(true)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setupViews()
    }

    private fun setupViews() {
        // The current window attributes are copied and only the size is changed, so other
        // attributes are kept when the copy is written back.
        val wlp = WindowManager.LayoutParams()
        wlp.copyFrom(window?.attributes)
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT

        findViewById<CardView>(IdRes.card).apply {
            setCardBackgroundColor(colors.backgroundColor)
        }

        findViewById<View>(IdRes.header).apply {
            setBackgroundColor(colors.headerColor)
        }

        findViewById<TextView>(IdRes.message).apply {
            setTextColor(colors.messageTextColor)
            text = message
        }

        findViewById<AppCompatButton>(IdRes.cancelButton).apply {
            setTextColor(colors.cancelButtonTextColor)
            setText(ResString.alertCancel)
            setOnClickListener {
                negativeCallback?.invoke()
                // Both buttons use dismiss() rather than cancel(), so neither fires a cancel
                // listener; a back press still cancels because the dialog is cancelable.
                dismiss()
            }
        }

        findViewById<AppCompatButton>(IdRes.acceptButton).apply {
            setTextColor(colors.acceptButtonTextColor)
            setText(ResString.alertAccept)
            setOnClickListener {
                positiveCallback?.invoke()
                dismiss()
            }
        }

        // Showing happens during construction, so creating the dialog already puts it on screen.
        show()

        // The wrap-content size is written after show(), replacing the window size that was in
        // effect when the dialog was shown.
        window?.attributes = wlp
    }

    class ThemeColors(
        val headerColor: Int,
        val backgroundColor: Int,
        val messageTextColor: Int,
        val acceptButtonTextColor: Int,
        val cancelButtonTextColor: Int
    ) {
        /**
         * Each theme entry is resolved with this context through ContextUtils.getColor into the
         * int that is applied to the views.
         */
        constructor(ctx: Context, dialogTheme: HCSystemAlertsTheme) : this(
            headerColor = ContextUtils.getColor(ctx, dialogTheme.headerColor),
            backgroundColor = ContextUtils.getColor(ctx, dialogTheme.backgroundColor),
            messageTextColor = ContextUtils.getColor(ctx, dialogTheme.messageTextColor),
            acceptButtonTextColor = ContextUtils.getColor(ctx, dialogTheme.acceptButtonTextColor),
            cancelButtonTextColor = ContextUtils.getColor(ctx, dialogTheme.cancelButtonTextColor)
        )

    }
}
