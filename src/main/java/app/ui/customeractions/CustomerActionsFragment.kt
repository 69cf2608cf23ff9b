/*
 * Shows the actions recorded for one customer, whose id comes from the fragment arguments written
 * by newInstance. Once the view exists, the list is set up and the view model is asked to load.
 * Its liveState is observed from initViews, and render draws each state into a placeholder or the
 * list. Taps on links, e-mail addresses and phone numbers in rows go through ActionLinkHandler.
 * View references are held only between onCreateView and onDestroyView.
 */
package app.ui.customeractions

import ui.contacts.ContactAdapter as CustomerActionsAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseFragment
import app.chat.model2.ChatRecord
import com.synevik.agent2.R
import com.synevik.library.repository.models.LoadingState
import app.binding.FragmentCustomerActionsBinding
import app.ui.extensions.ViewUtils.addItemDecoration
import app.ui.extensions.ContextUtils.dialPhone
import app.ui.extensions.getColorCompat
import app.ui.extensions.ContextUtils.sendEmail
import app.ui.extensions.ContextUtils.openUrl
import org.koin.androidx.viewmodel.ext.android.viewModel

class CustomerActionsFragment : BaseFragment() {
    private var _binding: FragmentCustomerActionsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is null
     * then.
     */
    private val binding: FragmentCustomerActionsBinding
        get() = _binding!!

    private val viewModel by viewModel<CustomerActionsViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCustomerActionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment, which can outlive its view, keeps no destroyed views.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before loading, because render casts the list's adapter to the imported adapter
        // type, and that adapter is only set here.
        setupRecyclerView()
        // The -1 fallback applies only when there are no arguments at all; a bundle without the
        // key yields 0 from getInt.
        val customerId = arguments?.getInt("customerId") ?: -1
        viewModel.loadActions(customerId)
    }

    override fun initViews() {
        super.initViews()
        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed and the binding
        // is null.
        viewModel.liveState.observe(viewLifecycleOwner) {
            render(it)
        }
    }

    private fun setupRecyclerView() {
        binding.actionsList.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // The handler keeps the RecyclerView so it can take a context from it at click time.
            adapter = CustomerActionsAdapter(ActionLinkHandler(this))
            addItemDecoration(
                tintColor = context.getColorCompat(R.color.default_divider_color)
            )
        }
    }

    private fun render(state: LoadingState<List<ChatRecord>>) {
        when (state) {
            is LoadingState.Loading -> binding.placeholder.toggleLoading(true)
            is LoadingState.Loaded -> {
                binding.placeholder.toggleLoading(false)
                val data = state.data

                // An empty list shows the no-actions message and leaves the adapter untouched.
                if (data.isNotEmpty()) {
                    (binding.actionsList.adapter as CustomerActionsAdapter).setItems(data)
                } else {
                    binding.placeholder.showMessageResource(R.string.no_user_actions_tracked)
                }
            }
            is LoadingState.Error -> {
                // The message carried by the error state is not shown; a generic text is used
                // instead.
                binding.placeholder.showMessageResource(R.string.unknown_error)
            }
        }
    }

    /**
     * Passes each row tap to the matching ContextUtils helper for a URL, e-mail address or phone
     * number, each given the list's context.
     */
    private class ActionLinkHandler(
        private val recyclerView: RecyclerView
    ) : CustomerActionsAdapter.ContactActionListener {
        override fun onLinkClick(link: String) {
            openUrl(recyclerView.context, link)
        }

        override fun onEmailClick(email: String) {
            sendEmail(recyclerView.context, email)
        }

        override fun onPhoneClick(phoneNumber: String) {
            dialPhone(recyclerView.context, phoneNumber)
        }
    }

    companion object {
        /**
         * Stores customerId under the same key that onViewCreated reads back.
         */
        fun newInstance(customerId: Int): CustomerActionsFragment {
            return CustomerActionsFragment().apply {
                arguments = bundleOf(
                    "customerId" to customerId
                )
            }
        }
    }
}
