/*
 * Gives fragments a tablet flag read in onCreate, an initViews hook run from onViewCreated, and a
 * back-press callback that forwards to onBackPressed. setBackEnabled attaches that callback to the
 * view lifecycle. scheduleBackUpdate enables the callback only while the parent back stack holds
 * more than one entry.
 */
package app.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.synevik.agent2.R
import com.synevik.library.repository.models.LoadingState

abstract class BaseFragment : Fragment() {

    open fun setBackEnabled(enabled: Boolean) {
        // Bound to viewLifecycleOwner, the callback is removed when the view is destroyed; calling
        // this when no view exists throws.
        requireActivity()
            .onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)

        backCallback.isEnabled = enabled
    }

    private var tablet = false

    protected val isTablet
        get() = tablet

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    protected open fun initViews() {
        /* init views here */
    }

    protected open val lockableViews: List<View?> = emptyList()

    /**
     * With two entries this is true; with one or none it is false.
     */
    open fun canGoBack(): Boolean = parentFragmentManager.backStackEntryCount > 1

    /** Disables lockable views while [enabled] is true and re-enables them otherwise */
    protected open fun setViewsEnabled(enabled: Boolean) {
        lockableViews.forEach { it?.isEnabled = enabled.not() }
    }

    protected open fun handleLoadingState(state: LoadingState<*>) {
        when (state) {
            is LoadingState.Loading -> setViewsEnabled(true)
            is LoadingState.Loaded -> setViewsEnabled(false)
            is LoadingState.Error -> setViewsEnabled(false)
        }
    }

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    open fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        tablet = resources.getBoolean(R.bool.tablet)
    }

    open fun scheduleBackUpdate() {
        // Posting defers the check to a later main-thread message instead of reading the count at
        // once; a false result disables the callback, so back presses go to other handlers.
        Handler(Looper.getMainLooper()).post { backCallback.isEnabled = canGoBack() }
    }
}
