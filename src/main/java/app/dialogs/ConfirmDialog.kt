/*
 * A plain card dialog whose title, message and two buttons are each hidden when their text is
 * null. A shown button runs its callback and then cancels the dialog.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import app.ui.binding.CardButtonsBinding

/**
 * Constructing it only builds and binds the views; the caller still has to call show().
 */
class ConfirmDialog(
    context: Context,
    private val title: String?,
    private val message: String?,
    private val positiveText: String? = null,
    private val negativeText: String? = null,
    private val positiveCallback: (() -> Unit)? = null,
    private val negativeCallback: (() -> Unit)? = null
) : Dialog(context) {

    private val binding: CardButtonsBinding

    init {
        // This is requested before setContentView, since window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = CardButtonsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A back press cancels the dialog without running either callback.
        setCancelable(true)
        bindViews()
    }

    private fun bindViews() = with(binding) {
        titleView.apply {
            if (title == null) {
                visibility = View.GONE
            } else {
                text = title
            }
        }

        subtitleView.apply {
            if (message == null) {
                visibility = View.GONE
            } else {
                text = message
            }
        }

        // secondButton carries the positive action and firstButton the negative one; showMessage,
        // for example, passes only positive text, so only secondButton is visible.
        secondButton.apply {
            if (positiveText == null) {
                visibility = View.GONE
            } else {
                setOnClickListener {
                    // The callback runs before cancel(), while the dialog is still showing;
                    // cancel() then also fires any cancel listener.
                    positiveCallback?.invoke()
                    cancel()
                }
                text = positiveText
            }
        }

        firstButton.apply {
            if (negativeText == null) {
                visibility = View.GONE
            } else {
                setOnClickListener {
                    negativeCallback?.invoke()
                    cancel()
                }
                text = negativeText
            }
        }

    }
}
