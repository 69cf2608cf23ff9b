/*
 * Reads a domain from a text field and hands the trimmed text to the activity's TabCallback
 * through onQueryChanged when next is tapped. Blank input is ignored. The binding and the listener
 * follow the same attach and view lifecycle as the other login screens.
 */
package login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.BaseFragment
import app.binding.LoginCompanyBinding
import app.tabs.TabPagerAdapter

internal class TextInputFragment : BaseFragment() {

    private var binding: LoginCompanyBinding? = null
    /**
     * Set in onAttach from the activity context and cleared in onDetach.
     */
    private var listener: TabPagerAdapter.TabCallback? = null

    private fun getBinding(): LoginCompanyBinding {
        return binding!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LoginCompanyBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getBinding().buttonNext.setOnClickListener { v: View ->
            onSubmitClicked(
                v
            )
        }
    }

    private fun onSubmitClicked(view: View) {
        submitText()
    }

    private fun submitText() {
        // Null or blank input returns before the callback, so "   " sends nothing, while " demo "
        // passes this check and is sent as "demo".
        if (getBinding().editDomain.text == null || getBinding().editDomain.text!!.isBlank()) {
            return
        }

        // With no listener the input is dropped without any feedback.
        val callback = listener
        callback?.onQueryChanged(
            getBinding().editDomain.text.toString().trim()
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val parent = context
        // Only the host activity is checked, never a parent fragment.
        if (parent is TabPagerAdapter.TabCallback) {
            listener = parent
        }
    }

    companion object {
        fun create(): TextInputFragment {
            return TextInputFragment()
        }
    }
}
