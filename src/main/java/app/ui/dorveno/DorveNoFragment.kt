/*
 * A fragment that inflates a waiting view and applies the theme from its view model's options to
 * it. The view model is resolved lazily through resolveViewModel, using this fragment as owner and
 * as saved-state owner when it is one. The view binding exists only between onCreateView and
 * onDestroyView. The host callback is kept only when the attaching context implements
 * HostCallbacks.
 */
package app.ui.dorveno

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.savedstate.SavedStateRegistryOwner
import app.ui.binding.WaitingViewBinding
import org.koin.androidx.viewmodel.ViewModelOwner as ViewModelParams
import app.viewmodel.resolveViewModel
import ui.base.BaseFragment

internal class DorveNoFragment : BaseFragment() {

    private var host: HostCallbacks? = null

    private var _binding: WaitingViewBinding? = null
    /**
     * Throws if accessed before onCreateView or after onDestroyView.
     */
    private val binding: WaitingViewBinding get() = _binding!!

    /**
     * NONE skips synchronization, so the first access must come from one thread, here the main
     * thread in setupObservers.
     */
    private val viewModel: DorveNoViewModel by lazy(LazyThreadSafetyMode.NONE) {
        resolveViewModel(
            null,
            DorveNoViewModel::class,
            {
                ViewModelParams.from(
                    this@DorveNoFragment,
                    this@DorveNoFragment as? SavedStateRegistryOwner
                )
            },
            null
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = WaitingViewBinding.inflate(
            inflater, container, false
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy while the fragment instance lives on.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun setupObservers() {
        binding.waitingView.setTheme(
            theme = viewModel.options.theme
        )
    }

    override fun setupViews() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A context without the interface leaves host null.
        if (context is HostCallbacks) {
            host = context
        }
    }

    internal interface HostCallbacks {

    }

    companion object {

    }
}
