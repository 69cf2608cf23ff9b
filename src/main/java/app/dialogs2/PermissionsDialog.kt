/*
 * A dialog with no title and a transparent window background that shows a message with a cancel
 * button and an OK button. Each button runs its optional callback and then dismisses. Building the
 * dialog also shows it: init sets the content view and calls applyLayout, which binds the text and
 * buttons, calls show() and then sets the window to wrap-content size.
 */
package app.dialogs2

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.synevik.agent2.R

class PermissionsDialog(
    context: Context,
    private val message: String?,
    private val okCallback: (() -> Unit)? = null,
    private val cancelCallback: (() -> Unit)? = null
) : Dialog(context) {

    init {
        // The no-title feature has to be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_attachment_permissions)
        setCancelable(true)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        applyLayout()
    }

    private fun applyLayout() {
        val lp = WindowManager.LayoutParams()
        // The window attributes are copied before show() but assigned after it, so the
        // wrap-content size goes to the window that is already on screen.
        lp.copyFrom(window?.attributes)
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A null message leaves the text view empty.
        findViewById<TextView>(R.id.content).text = message
        findViewById<AppCompatButton>(R.id.btn_close).run {
            setText(R.string.hc_permissions_cancel)
            setOnClickListener(::onCancelClicked)
        }
        findViewById<AppCompatButton>(R.id.btn_ok).run {
            setText(R.string.hc_permissions_ok)
            setOnClickListener(::onOkClicked)
        }
        show()
        window?.attributes = lp
    }

    private fun onCancelClicked(view: View) {
        // The callback runs before dismiss. A null callback only dismisses.
        cancelCallback?.invoke()
        dismiss()
    }

    private fun onOkClicked(view: View) {
        okCallback?.invoke()
        dismiss()
    }
}
