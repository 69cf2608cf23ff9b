/*
 * Shows the login error layout and wires its next button to a click handler. The binding exists
 * only between onCreateView and onDestroyView, and a TabCallback listener is taken from the host
 * activity context when it implements that interface.
 */
package login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.BaseFragment
import app.binding.LoginErrorBinding
import app.tabs.TabPagerAdapter

internal class ButtonFragment : BaseFragment() {

    /**
     * getBinding asserts this is non-null, so it must not be called before onCreateView or after
     * onDestroyView.
     */
    private var binding: LoginErrorBinding? = null
    private var listener: TabPagerAdapter.TabCallback? = null

    private fun getBinding(): LoginErrorBinding {
        return binding!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LoginErrorBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding keeps the fragment from holding the destroyed view hierarchy while
        // it stays alive.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getBinding().buttonNext.setOnClickListener { v: View ->
            onButtonClicked(
                v
            )
        }
    }

    private fun onButtonClicked(v: View) {
        onAction()
    }

    private fun onAction() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The callback comes from the context, which is the host activity, not from a parent
        // fragment.
        val parent = context
        if (parent is TabPagerAdapter.TabCallback) {
            listener = parent
        }
    }

    companion object {
        fun create(): ButtonFragment {
            return ButtonFragment()
        }
    }
}
