/*
 * Shows a searchable list of agents for assigning a chat, headed by an "unassigned" entry, and
 * sends taps to AssigneeViewModel. Launch arguments seed the view model's selected, department and
 * chat ids. Agents come either from a passed department or from the view model's loader, which the
 * fragment observes. When the view model emits a selected id, the list redraws and the host
 * Listener is told. setupAgentList must install the adapter before any agent data arrives.
 */
package app.agents.assignee

import app.ui.adapter.ChatUsersAdapter as AgentsAdapter
import app.chat.Agent
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.agent2.R
import app.binding.FragmentAssignSearchAgentsBinding
import departments.Department
import app.ui.extensions.ViewUtils.addItemDecoration
import app.ui.extensions.getColorCompat
import app.ui.extensions.getDimensionPixelSize as getDimensionPixelSize2
import org.koin.androidx.viewmodel.ext.android.viewModel
import settings.SettingsListener
import app.ui.BaseFragment

class AssigneeFragment : BaseFragment() {

    /**
     * Host contract; it is picked up in onAttach only when the context implements it.
     */
    interface Listener : SettingsListener {

        fun onAssigneeChanged(agentId: Int, departmentId: Int?)
    }

    private var binding: FragmentAssignSearchAgentsBinding? = null

    /**
     * Throws IllegalStateException between onDestroyView and the next onCreateView, while binding
     * is null.
     */
    private fun requireBinding(): FragmentAssignSearchAgentsBinding {
        return checkNotNull(binding)
    }

    private val viewModel: AssigneeViewModel by viewModel<AssigneeViewModel>()

    private var listener: Listener? = null
    private var department: Department? = null

    /**
     * The adapter reads department and view model state lazily through its listener, so values set
     * later in onViewCreated still take effect.
     */
    private fun setupAgentList(): RecyclerView {
        val binding = requireBinding()

        binding.toolbar.apply {
            setHint(R.string.action_search_agents_hint)
            setTitle(R.string.action_search_agents_title)
            // Typing filters the adapter's own items; the safe cast makes this do nothing if no
            // agents adapter is installed.
            setOnQueryChangedListener { query, _ ->
                (binding.dataList.adapter as? AgentsAdapter)
                    ?.getFilter()?.filter(query)
            }
            setOnHomeClickListener(this@AssigneeFragment::onHomeClicked)
        }

        val dataList = binding.dataList.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = AgentsAdapter(
                object : AgentsAdapter.ChatUserListener {
                    // Highlights selectedId only when the view model reports an unassigned
                    // selection for the current department; otherwise it returns -2, the same
                    // value used when no agent id argument is given.
                    override val currentUserId: Int
                        get() {
                            return if (viewModel.isUnassignedSelection(department?.id)) {
                                viewModel.selectedId
                            } else {
                                -2
                            }
                        }

                    override fun onUserClick(item: Agent) {
                        viewModel.assignAgent(
                            item.id,
                            department?.id,
                            requireBinding().toggleChatUnread.isChecked
                        )
                    }

                    override fun onEmptyStateChanged(isEmpty: Boolean) {
                        if (isEmpty) {
                            binding.placeholder.showMessageResource(R.string.no_agents_found)
                        } else {
                            binding.placeholder.hide()
                        }
                    }

                    // Each row's availability comes from canAssign in the view model.
                    override fun isOnline(id: Int): Boolean {
                        return viewModel.canAssign(id)
                    }
                }
            )

            val dividerColor = context.getColorCompat(R.color.default_divider_color)
            val leftMargin = context.getDimensionPixelSize2(R.dimen.icon_chats_margin)
            val rightMargin = context.getDimensionPixelSize2(R.dimen.icon_chats_margin)
            addItemDecoration(
                tintColor = dividerColor,
                paddingStart = leftMargin,
                paddingEnd = rightMargin
            )
        }

        return dataList
    }

    private fun onHomeClicked(view: View) {
        listener?.onChanged(this)
    }

    /**
     * Redraws every row so the highlight from currentUserId is recomputed, then passes the view
     * model's assigneeId to the host as the department id.
     */
    private fun refreshAdapter(agentId: Int) {
        val adapter = requireBinding().dataList.adapter

        adapter?.notifyDataSetChanged()
        listener?.onAssigneeChanged(agentId, viewModel.assigneeId)
    }

    private fun populateAgents(agents: List<Agent>) {
        val context = context ?: return

        val agentsMutable = agents.toMutableList()
        // The synthetic row with id -1 lets the user clear the assignee, and inserting it at index
        // 0 puts it at the top of the list.
        val noAgent = Agent()
        noAgent.id = -1
        noAgent.name = getString(R.string.unassigned)
        noAgent.color = context.getColorCompat(R.color.colorClose)
        noAgent.isOnline = false

        agentsMutable.add(0, noAgent)

        // This hard cast throws if setupAgentList has not run yet.
        val adapter = requireBinding().dataList.adapter as AgentsAdapter
        adapter.setData(agentsMutable)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAssignSearchAgentsBinding.inflate(
            inflater,
            container,
            false
        )
        return requireBinding().root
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

        // Missing or null arguments fall back to -2 for both ids and -1 for the chat id; for
        // example, newInstance(7, null) gives a selectedId of -2.
        viewModel.selectedId = (
            (arguments?.get("assignee_agent_id") as? Int) ?: -2
        )

        viewModel.assigneeId = (
            (arguments?.get("assignee_department_id") as? Int) ?: -2
        )

        viewModel.chatId = (
            (arguments?.get("chat_id") as? Int) ?: -1
        )

        // This must run before populateAgents below, which needs the adapter.
        setupAgentList()

        department = arguments?.getParcelable("department")

        // A department with id -1, or no department, triggers a full load through the view model;
        // any other department supplies its own agent list directly.
        department?.let {
            if (it.id == -1) {
                viewModel.loadAgentsList()
            } else {
                populateAgents(it.agents)
            }
        } ?: run {
            viewModel.loadAgentsList()
        }
    }

    override fun initViews() {
        super.initViews()

        // Both observers are bound to the view lifecycle, so they stop once the view is destroyed
        // and binding becomes null.
        viewModel.agentsLiveData.observe(viewLifecycleOwner) { agents ->
            populateAgents(agents)
        }
        viewModel.selectedIdEvent.observe(viewLifecycleOwner) { agentId ->
            refreshAdapter(agentId)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is Listener) {
            listener = context
        }
    }

    companion object {

        /**
         * Null ids are stored as null in the bundle and read back as the defaults in
         * onViewCreated.
         */
        fun newInstance(
            chatId: Int,
            assignedAgentId: Int?,
            assignedDepartmentId: Int? = null,
            department: Department? = null
        ): AssigneeFragment {
            val assignFragment = AssigneeFragment()

            assignFragment.arguments = bundleOf(
                "chat_id" to chatId,
                "assignee_agent_id" to assignedAgentId,
                "assignee_department_id" to assignedDepartmentId,
                "department" to department
            )

            return assignFragment
        }
    }
}
