package app.ui

import android.os.Bundle
import androidx.activity.OnBackPressedCallback

abstract class BackAwareFragment : BaseFragment() {

    abstract fun onBack()

    protected fun handleBack() {
        // Pops this manager's back stack while more than one entry remains; the last entry is left
        // to onBack.
        if (parentFragmentManager.backStackEntryCount > 1) {
            parentFragmentManager.popBackStack()
        } else {
            onBack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bound to the fragment's lifecycle and enabled from the start.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback2)
    }

    private val backCallback2 = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            handleBack()
        }
    }

    interface ActionListener {
        fun onAction()
    }

    /** The parent of a KB host: back requested from its first screen. */
    interface BackCallback {
        fun onBackRequested()
    }

    /** The parent of a saved-responses host: back from its first screen. */
    interface Listener {
        fun onBackPressed()
    }
}
