package app.debuginfo

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.synevik.agent2.R

/**
 * Shows the given text in a frameless dialog. The text is kept in the fragment's arguments, so the
 * dialog comes back after recreation.
 */
class DebugInfoDialog() : DialogFragment() {

    constructor(data: String) : this() {
        arguments = bundleOf("data" to data)
    }

    private val data get() = requireArguments().getString("data")

    private var host: Host? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // before the view becomes the dialog's content, which a feature can't follow
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.dialog_debug_info, container)
        view.findViewById<TextView>(R.id.debug_text).text = data
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setStyle(STYLE_NO_FRAME, android.R.style.Theme)
    }

    /**
     * host is set only when the attaching context implements Host; otherwise it stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Host) {
            host = context
        }
    }

    interface Host {

    }
}
