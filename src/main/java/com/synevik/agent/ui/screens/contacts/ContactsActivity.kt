/*
 * Shows a list of contacts held by a view model and opens a customer profile when one is tapped.
 * onCreate clears the view model's filter, initViews builds the list and its adapter, and
 * afterCreate observes the contacts and pushes each update into that adapter.
 */
package com.synevik.agent.ui.screens.contacts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import agents.AgentsAdapter as ContactsAdapter
import com.synevik.agent2.R
import app.contacts.ContactsViewModel
import app.binding.ContactsBinding
import app.ui.extensions.getColorCompat
import app.ui.extensions.getDimensionPixelSize as getDimensionPixelSize2
import app.ui.extensions.ViewUtils.addItemDecoration as setDefaultItemDecoration
import app.chat.Agent
import app.navigation.openCustomerProfile
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.chat.model2.ChatSummary
import app.ui.DialogActivity

class ContactsActivity : DialogActivity<ContactsBinding>() {

    private val viewModel: ContactsViewModel by viewModel()

    override fun createBinding(): ContactsBinding = ContactsBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on every creation, including re-creation after a configuration change.
        viewModel.clearFilter()
    }

    override fun initViews() {
        super.initViews()

        setupRecyclerView()
    }

    override fun afterCreate() {
        super.afterCreate()

        viewModel.contacts.observe(this) { contacts ->
            renderContacts(contacts)
        }
    }


    private fun setupRecyclerView() = binding.dataList.also { recyclerView ->
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter =
                ContactsAdapter(object : ContactsAdapter.OnAgentClickListener {
                    override fun shouldShowFullName() = false

                    override fun onAgentClick(agent: Agent) {
                        // The agent is wrapped in a ChatSummary because that is what
                        // openCustomerProfile takes.
                        this@ContactsActivity.openCustomerProfile(ChatSummary(agent))
                    }
                })

        recyclerView.adapter = adapter
        val dividerColor = recyclerView.context.getColorCompat(R.color.default_divider_color)
        recyclerView.setDefaultItemDecoration(
                paddingStart = recyclerView.context.getDimensionPixelSize2(R.dimen.icon_chats_margin),
                paddingEnd = recyclerView.context.getDimensionPixelSize2(R.dimen.icon_chats_margin),
                tintColor = dividerColor
        )
    }

    /**
     * The cast assumes setupRecyclerView has already installed a ContactsAdapter; any other
     * adapter would throw ClassCastException.
     */
    private fun renderContacts(contacts: List<Agent>) {
        (binding.dataList.adapter as ContactsAdapter).also { adapter ->
            adapter.setItems(contacts)
        }
    }

    companion object Launcher {

        fun createIntent(context: Context): Intent {
            return Intent(context, ContactsActivity::class.java)
        }
    }
}
