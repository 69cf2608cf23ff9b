/*
 * Collects an email and token for sign-in and passes them to the activity's TabCallback through
 * onSelected, while the back button calls onClose. The binding exists only between onCreateView
 * and onDestroyView. The listener is taken in onAttach and cleared in onDetach, so clicks after
 * detach go nowhere.
 */
package login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.BaseFragment
import app.binding.LoginUserBinding
import app.ui.extensions.ContextUtils
import app.tabs.TabPagerAdapter

internal class FormFragment : BaseFragment() {

    private var binding: LoginUserBinding? = null
    /**
     * Non-null only while attached to an activity that implements TabCallback; every action checks
     * it before calling.
     */
    private var listener: TabPagerAdapter.TabCallback? = null
    private fun getBinding(): LoginUserBinding {
        return binding!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LoginUserBinding.inflate(inflater, container, false)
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

        getBinding().buttonBack.setOnClickListener { v: View ->
            onCancelClicked(
                v
            )
        }
        getBinding().buttonSignIn.setOnClickListener { v: View ->
            onSubmitClicked(
                v
            )
        }
    }

    private fun onCancelClicked(v: View) {
        notifyCancel()
    }

    private fun notifyCancel() {
        val callback = listener
        callback?.onClose()
    }

    private fun onSubmitClicked(view: View) {
        submitForm()
    }

    /**
     * The keyboard is hidden even when no listener exists, but the fields are read only when a
     * callback is present.
     */
    private fun submitForm() {
        // context is null when detached, so the keyboard step is skipped then.
        val context = context
        if (context != null) {
            ContextUtils.hideKeyboard(context)
        }

        val callback = listener
        if (callback != null) {
            val mail: String? = if (getBinding().editMail.text != null) {
                getBinding().editMail.text.toString().trim()
            } else {
                null
            }
            val token: String? = if (getBinding().editToken.text != null) {
                getBinding().editToken.text.toString().trim()
            } else {
                null
            }

            // Nothing here checks the values, so the receiver gets empty strings as they are.
            callback.onSelected(mail, token)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val parent = context
        if (parent is TabPagerAdapter.TabCallback) {
            listener = parent
        }
    }

    companion object {
        fun create(): FormFragment {
            return FormFragment()
        }
    }
}
