/*
 * A base fragment that runs its setup steps in a fixed order once the view exists and routes the
 * back button through its child fragment stack. The back callback pops child pages while more than
 * one remains, and hands the press to the activity once only the root is left. enableBackCallback
 * registers the callback for the view's lifetime, and scheduleBackCallbackUpdate later syncs its
 * enabled state with the stack depth.
 */
package ui.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import app.chat.config.ChatConfigHolder
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import theme.ThemeController

abstract class BaseFragment : Fragment(), KoinComponent {

    override fun getKoin(): Koin = ChatConfigHolder.koinApplication

    protected val repository: ThemeController by inject()

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (this@BaseFragment.hasBackStackEntries()) {
                this@BaseFragment.popBackStack()
            } else {
                // Disabled first, so the activity's dispatch does not route the same press back
                // into this callback.
                isEnabled = false
                activity?.onBackPressed()
            }
        }
    }

    abstract fun setupViews()

    abstract fun setupObservers()

    protected open fun setupArguments() = Unit

    open fun onStackEmpty() = Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupArguments()
        setupViews()
        setupObservers()
    }

    open fun popBackStack() {
        // popped at once, so that what follows (the title of the page now on top) sees the page under it
        childFragmentManager.popBackStackImmediate()
        if (childFragmentManager.backStackEntryCount < 1) {
            onStackEmpty()
        }
    }

    open fun hasBackStackEntries(): Boolean {
        // More than one entry is required, so the root page is kept and a back press at the root
        // leaves the fragment.
        return childFragmentManager.backStackEntryCount > 1
    }

    open fun enableBackCallback(isEnabled: Boolean) {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backCallback
        )
        backCallback.isEnabled = isEnabled
    }

    open fun scheduleBackCallbackUpdate() {
        // Posted so the count is read on a later main-thread pass, after work already queued
        // there.
        Handler(Looper.getMainLooper()).post {
            updateBackCallback()
        }
    }

    private fun updateBackCallback() {
        backCallback.isEnabled = this@BaseFragment.hasBackStackEntries()
    }

    interface BackHandler {
        fun closeChats()
    }
}
