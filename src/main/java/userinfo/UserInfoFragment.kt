/*
 * Fragment that shows a customer's chat details in a RecyclerView built by ProfileAdapter, using
 * the ChatDetails passed in its arguments. Phone, email, link and copy actions are handled here
 * through context helpers. Long-clicking a contact email and clicking custom data are passed to a
 * Listener, which is taken from the host activity. The view binding is valid only between
 * onCreateView and onDestroyView.
 */
package userinfo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FragmentCustomerInfoBinding
import app.chat.model2.ChatDetails
import app.ui.extensions.ContextUtils.openUrl as openLink
import app.ui.extensions.ContextUtils.showToast
import app.profile.ProfileAdapter
import app.ui.BaseFragment
import app.ui.extensions.ViewUtils.addItemDecoration
import app.ui.extensions.ContextUtils.dialPhone as call
import app.ui.extensions.ContextUtils.copyToClipboard
import app.ui.extensions.ContextUtils.getColor
import app.ui.extensions.ContextUtils.sendEmail
import com.synevik.agent2.R

class UserInfoFragment : BaseFragment() {

    interface Listener {
        fun onEmailRequested()
        fun onCustomDataSet(key: String, value: String)
    }

    companion object {

        /**
         * A null details value leaves arguments unset, so setupList returns early and the list
         * stays empty.
         */
        fun newInstance(details: ChatDetails?): UserInfoFragment {
            return UserInfoFragment().apply {
                details?.let {
                    arguments = bundleOf("info" to it)
                }
            }
        }
    }

    /**
     * Cleared in onDestroyView so the fragment does not keep a destroyed view hierarchy alive.
     */
    private var binding: FragmentCustomerInfoBinding? = null

    private var listener: Listener? = null

    private fun setupList() {
        val info = arguments?.getParcelable<ChatDetails>("info") ?: return

        // The non-null assertion holds because setupList is called only from onViewCreated, after
        // the binding is inflated.
        binding!!.infoList.let { list ->
            list.setHasFixedSize(true)
            list.layoutManager = LinearLayoutManager(list.context)
            list.adapter = ProfileAdapter(info, object : ProfileAdapter.ProfileListener {
                override fun onPhoneClick(phoneNumber: String) {
                    call(requireContext(), phoneNumber)
                }

                override fun onEmailClick(email: String) {
                    sendEmail(requireContext(), email)
                }

                override fun onDataLongClick(data: String) {
                    // The toast is shown from the copy callback, so it appears only after the copy
                    // helper calls back.
                    copyToClipboard(requireContext(), data) {
                        showToast(requireContext(), textRes = R.string.copied)
                    }
                }

                // The long-clicked address is not passed on; the listener is only told that an
                // email was requested.
                override fun onContactEmailLongClick(email: String) {
                    listener?.onEmailRequested()
                }

                override fun onLinkClick(link: String) {
                    openLink(requireContext(), link)
                }

                override fun onCustomDataClick(key: String, value: String) {
                    notifyListener(key, value)
                }
            })

            list.addItemDecoration(
                tintColor = getColor(list.context, R.color.default_divider_color)
            )
        }
    }

    private fun notifyListener(key: String, value: String) {
        listener?.onCustomDataSet(key, value)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCustomerInfoBinding.inflate(inflater, container, false)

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

        setupList()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only a host activity that implements Listener receives callbacks; otherwise they are
        // dropped.
        if (context is Listener) listener = context
    }
}
