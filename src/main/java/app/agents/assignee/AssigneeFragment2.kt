/*
 * Shows a searchable list of departments, topped by an "unassigned" entry, and reports the user's
 * pick to the host activity. onAttach takes the host as OnAssigneeSelectedListener, and onDetach
 * drops it. onViewCreated copies the chat id and current department id from the arguments into
 * AssigneeViewModel, wires the toolbar and adapter, and asks the view model to publish
 * departments. Observers registered in initViews hand that list to displayAssignees and redraw
 * rows on refreshEvent. The adapter reads the highlighted id back through the selectedId getter.
 */
package app.agents.assignee

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseFragment
import com.synevik.agent2.R
import app.binding.AssignSearchDepartmentsBinding
import app.ui.adapter.DepartmentsAdapter
import app.ui.extensions.ContextUtils
import app.ui.extensions.ViewUtils
import app.ui.extensions.getDimensionPixelSize as getDimensionPixelSize2
import departments.Department
import org.koin.androidx.viewmodel.ext.android.viewModel
import settings.SettingsListener

class AssigneeFragment2 : BaseFragment() {

    private val viewModel: AssigneeViewModel by viewModel()

    /**
     * Holds a value only between onCreateView and onDestroyView. Outside that window,
     * requireBinding throws a NullPointerException.
     */
    private var binding: AssignSearchDepartmentsBinding? = null
    private val requireBinding: AssignSearchDepartmentsBinding
        get() = binding!!

    private val requireViewModel: AssigneeViewModel
        get() = viewModel

    private var listener: OnAssigneeSelectedListener? = null

    private fun setupRecyclerView(): RecyclerView {
        val binding = requireBinding
        binding.toolbar.apply {
            setHint(R.string.action_search_departments_hint)
            setTitle(R.string.action_search_departments_title)
            // Each query change runs the adapter's filter, and typing does not touch the view
            // model.
            setOnQueryChangedListener { query, _ ->
                (binding.dataList.adapter as? DepartmentsAdapter)
                    ?.getFilter()
                    ?.filter(query)
            }
            setOnHomeClickListener {
                onHomeClicked(it)
            }
        }

        binding.dataList.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = DepartmentsAdapter(object : DepartmentsAdapter.DepartmentListener {
                override fun onDepartmentClick(department: Department) {
                    listener?.onDepartmentSelected(department)
                }

                override fun onEmptyStateChanged(isEmpty: Boolean) {
                    if (isEmpty) {
                        binding.placeholder.showMessageResource(R.string.no_departments_found)
                    } else {
                        binding.placeholder.hide()
                    }
                }

                // A null or -1 assigneeId gives -2, and any other value passes through. For
                // example, assigneeId 5 gives 5, while -1 (the unassigned row's id) gives -2.
                override val selectedId: Int get() {
                    return if (requireViewModel.assigneeId == -1 || requireViewModel.assigneeId == null)
                        -2
                    else
                        requireViewModel.assigneeId ?: -2
                }
            })
            // Draws dividers inset on both sides by the icon_chats_margin dimension.
            ViewUtils.run { addItemDecoration(
                paddingStart = context.getDimensionPixelSize2(R.dimen.icon_chats_margin), paddingEnd = context.getDimensionPixelSize2(
                    R.dimen.icon_chats_margin
                ),
                tintColor = ContextUtils.getColor(context, R.color.default_divider_color)
            ) }
        }

        return binding.dataList
    }

    private fun onHomeClicked(view: View) {
        // Passes the fragment itself to onChanged, which is inherited from SettingsListener.
        listener?.onChanged(this)
    }

    /**
     * Rebinds every row so that rows drawn with an older selectedId are redrawn. The cast throws
     * if dataList holds a different adapter type.
     */
    private fun notifySelectionChanged(selectedId: Int?) {
        (requireBinding.dataList.adapter as DepartmentsAdapter).notifyDataSetChanged()
    }

    private fun displayAssignees(list: List<Department>) {
        // Copies the observed list, so the LiveData's own list is never changed by the insert. For
        // example, three departments give the adapter four items, with id -1 at position 0.
        val result = list.toMutableList().apply {
            // Leading "unassigned" entry
            add(0, Department().apply {
                id = -1
                name = getString(R.string.unassigned)
            })
        }
        (requireBinding.dataList.adapter as DepartmentsAdapter).setData(result)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AssignSearchDepartmentsBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding avoids holding the destroyed view hierarchy. Observers use
        // viewLifecycleOwner, so they stop before this point.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or non-Int argument falls back to -2. newInstance with a null department id
        // stores null in the bundle, which also becomes -2.
        requireViewModel.assigneeId = arguments?.get(KEY_ASSIGNEE_DEPARTMENT_ID) as? Int ?: -2
        requireViewModel.chatId = arguments?.get(KEY_CHAT_ID) as? Int ?: -1
        setupRecyclerView()
        requireViewModel.publishDepartments()
    }

    override fun initViews() {
        super.initViews()
        requireViewModel.departmentsLiveData.observe(viewLifecycleOwner, this::displayAssignees)
        requireViewModel.refreshEvent.observe(viewLifecycleOwner, this::notifySelectionChanged)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement the interface, listener stays null and clicks and home
        // presses have no effect.
        if (context is OnAssigneeSelectedListener) {
            listener = context
        }
    }

    companion object {
        private const val KEY_CHAT_ID = "chat_id"
        private const val KEY_ASSIGNEE_DEPARTMENT_ID = "assignee_department_id"
        /**
         * The bundle keeps a null department id as a null entry.
         */
        fun newInstance(chatId: Int, assigneeDepartmentId: Int?) = AssigneeFragment2().apply {
            arguments = bundleOf(
                KEY_CHAT_ID to chatId,
                KEY_ASSIGNEE_DEPARTMENT_ID to assigneeDepartmentId
            )
        }
    }

    interface OnAssigneeSelectedListener : SettingsListener {
        fun onDepartmentSelected(department: Department)
    }

    /**
     * A null department sets assigneeId to null, which the selectedId getter maps to -2.
     */
    fun setSelectedAssignee(selectedAssignee: Department?) {
        requireViewModel.assigneeId = selectedAssignee?.id
        notifySelectionChanged(selectedAssignee?.id)
    }
}
