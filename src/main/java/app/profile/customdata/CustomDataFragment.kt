/*
 * Shows the key-value pairs passed to newInstance as a link list, or a placeholder message when
 * there are none. If the host context implements CustomDataListener, it receives a pair on long
 * press. Link, email and phone taps go to ContextUtils helpers. The binding exists from
 * onCreateView to onDestroyView, and initList runs in onViewCreated, within that span.
 */
package app.profile.customdata

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FragmentCustomerCustomDataBinding
import app.chat.links.LinkListAdapter
import app.ui.extensions.ContextUtils.openUrl
import app.ui.BaseFragment
import app.ui.extensions.ContextUtils
import com.synevik.agent2.R

class CustomDataFragment : BaseFragment() {
    /**
     * Set only while attached, and only when the host context implements the interface; otherwise
     * long presses do nothing.
     */
    private var listener: CustomDataListener? = null
    private var binding: FragmentCustomerCustomDataBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView, because binding is null then.
     */
    private val binder: FragmentCustomerCustomDataBinding get() = binding!!

    interface CustomDataListener {
        fun onCustomDataSet(key: String, value: String)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CustomDataListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCustomerCustomDataBinding.inflate(inflater, container, false)
        return binder.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initList()
    }

    private fun initList() {
        val recycler = binder.customData.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = LinkListAdapter(object : LinkListAdapter.LinkListener {
                override fun onLinkClick(link: String) {
                    openUrl(context, link)
                }

                // Row taps are ignored.
                override fun onRowClick(item: Pair<String, String>) {

                }

                override fun onItemLongClick(key: String, value: String) {
                    listener?.onCustomDataSet(key, value)
                }

                override fun onEmailClick(email: String) {
                    ContextUtils.sendEmail(context, email)
                }

                override fun onPhoneClick(phoneNumber: String) {
                    ContextUtils.dialPhone(context, phoneNumber)
                }
            })
        }

        // Reads the list newInstance stored under "customData". A missing bundle or key, or a
        // value that is not a List, gives an empty list and the placeholder.
        val customData =
            (arguments?.get("customData") as? List<Pair<String, String>>) ?: emptyList()
        if (customData.isNotEmpty()) {
            (recycler.adapter as LinkListAdapter).setData(customData)
        } else {
            binder.placeholder.showMessageResource(R.string.no_custom_data)
        }
    }

    companion object {
        /**
         * With null, no arguments are set, so the fragment shows the placeholder.
         */
        fun newInstance(customData: List<Pair<String, String>>?): CustomDataFragment {
            val fragment = CustomDataFragment()
            customData?.let {
                fragment.arguments = bundleOf("customData" to it)
            }
            return fragment
        }
    }
}
