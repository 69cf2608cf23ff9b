/*
 * Shows a fixed list of snooze durations in a dialog and reports a chosen time through a callback.
 * DurationAdapter writes the user's pick into selectedTime. OK passes that value, or a fallback,
 * to onTimeSelected, and Cancel calls onCancel. Both buttons dismiss the dialog, and so does any
 * pause. The binding is inflated in onCreateView and must exist before onViewCreated wires the
 * list and buttons.
 */
package snooze

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.DialogSnoozePickerBinding
import app.ui.durations.DurationAdapter
import ids.IdTimestamp

class SnoozeDialogFragment(
    private val onTimeSelected: ((Long) -> Unit)? = null,
    private val onCancel: (() -> Unit)? = null,
) : DialogFragment() {

    private lateinit var binding: DialogSnoozePickerBinding

    /**
     * A value of 0 means nothing has been picked yet, and onConfirmClick checks for this.
     */
    private var selectedTime: Long = 0L

    /**
     * Each timestamp is the first number in hours, given in milliseconds; for example, 2 ×
     * 3,600,000 = 7,200,000.
     */
    private val durations = listOf(
        IdTimestamp(1, 3_600_000L),
        IdTimestamp(2, 7_200_000L),
        IdTimestamp(4, 14_400_000L),
        IdTimestamp(8, 28_800_000L),
        IdTimestamp(24, 86_400_000L),
    )

    private fun setupViews(view: View) {
        with(binding.list) {
            layoutManager = LinearLayoutManager(context)
            adapter = DurationAdapter(object : DurationAdapter.OnDurationSelectedListener {
                override fun onDurationSelected(duration: Long) {
                    // The value from DurationAdapter is stored unchanged and later passed to
                    // onTimeSelected as is.
                    setSelectedTime(duration)
                }
            }).apply { setItems(durations) }
        }

        binding.okBtn.setOnClickListener { onConfirmClick(it) }
        binding.cancelBtn.setOnClickListener { onCancelClick(it) }
    }

    private fun setSelectedTime(time: Long) {
        selectedTime = time
    }

    private fun onConfirmClick(view: View) {
        // With no pick, the result is now plus the first duration, so it is one hour (3,600,000
        // ms) ahead of the click.
        val time = if (selectedTime != 0L) selectedTime else System.currentTimeMillis() + durations.first().timestamp
        onTimeSelected?.invoke(time)
        dismiss()
    }

    private fun onCancelClick(view: View) {
        onCancel?.invoke()
        dismiss()
    }

    /**
     * Any pause closes the dialog without calling either callback.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The dialog window is configured before the layout is inflated so that the title bar and
        // background are removed.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding = DialogSnoozePickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme)
        setupViews(view)
    }
}
