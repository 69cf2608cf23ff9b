/*
 * Runs the form shown before a chat starts. Form fields are listed in a RecyclerView through
 * FormAdapter, and departments are picked from a themed bottom menu. Departments arrive from the
 * view model's LiveData into departmentsList. Answers, the department choice and consent are
 * stored in a FormValidator, which reports back through the ValidationListener callbacks: a field
 * is invalid, a requirement is not met, or the form is complete. The departmentsMode flag comes
 * from the arguments. It chooses which fields are shown and whether completion hands the parent
 * only a department or also a user built from the answers.
 */
package chat.dorveno

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.form.FormValidator
import app.chat.form.FormValidator.ValidationListener
import app.chat.form.FormValidator.ValidationResult
import app.dialogs.showThemedMenu
import app.model.labeled.TitledItem
import app.ui.binding.RecyclerFrameBinding
import app.ui.extensions.ContextUtils
import app.ui.extensions.sendEvent
import bottommenu.BottomMenu
import bottommenu.BottomMenu.BottomMenuListener
import bottommenu.MenuItem2
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.design.HCTheme
import decoration.SpacingDecoration
import form.FormAdapter
import form.FormAdapter.FormActions
import form2.FormField
import form2.FormField.FieldType
import form2.FormField.HintKey
import logging.Logger
import org.koin.androidx.viewmodel.ext.android.viewModel
import res.ResString
import ui.base.BaseFragment

class DorveNoFragment : BaseFragment(), FormActions, ValidationListener {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the non-null getter below throws if
     * used outside that window.
     */
    private var _binding: RecyclerFrameBinding? = null
    private val binding: RecyclerFrameBinding
        get() = _binding!!

    private val viewModel: DorveNoViewModel by viewModel()

    /**
     * Read from the "departments" argument in onCreate; it stays false for fragments made with
     * newInstance.
     */
    private var departmentsMode = false
    /**
     * Default theme until setupObservers swaps in the view model's configured theme, which the
     * toasts and the department menu then use.
     */
    private var theme = HCTheme.Builder(HCTheme.Type.DEFAULT).build()
    /**
     * Filled only by setDepartments; while it is empty, onFormAction logs and shows no menu.
     */
    private val departmentsList: MutableList<TitledItem> = mutableListOf()
    /**
     * Set only when the parent fragment implements Listener and cleared in onDestroy, so every
     * call goes through a safe call and may do nothing.
     */
    private var listener: Listener? = null
    private val formState = FormValidator()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = RecyclerFrameBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.loadDepartments()
        // The validator reports its results back to this fragment through the ValidationListener
        // methods.
        formState.apply { setValidationListener(this@DorveNoFragment) }
    }

    override fun setupArguments() {
        super.setupArguments()

        // Each emitted list replaces the contents of departmentsList through setDepartments.
        viewModel.departments.observe(viewLifecycleOwner) { value -> setDepartments(value) }
    }

    override fun setupViews() {
        val recyclerView = binding.recycler
        recyclerView.setHasFixedSize(true)
        val adapter = FormAdapter(recyclerView.context, this@DorveNoFragment)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val spacing = SpacingDecoration(adapter)
        recyclerView.addItemDecoration(spacing)

        // In department mode the fields come from the repository's active form items, otherwise
        // from the form helper's visible items. The adapter then shows what the validator holds
        // after setItems.
        if (departmentsMode) {
            formState.setItems(viewModel.fields)
        } else {
            formState.setItems(viewModel.defaultFields)
        }
        setFormFields(formState.getItems())
    }

    override fun setupObservers() {
        theme = viewModel.options.theme
        // A null background colour, or a missing context, leaves the recycler's background as it
        // was.
        theme.dorveNoTheme.backgroundColor?.let { color ->
            context?.let { binding.recycler.setBackgroundColor(ContextUtils.getColor(it, color)) }
        }
        // The cast relies on setupViews having already put a FormAdapter on the recycler.
        val adapter = binding.recycler.adapter as FormAdapter
        adapter.setTheme(theme)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        parentFragment?.let { parentFragment ->
            if (parentFragment is Listener) {
                listener = parentFragment
            }
        }

        ContextUtils.hideKeyboard(context)
        sendEvent(context, SyneVik.Event.SCREEN_OPENED,
                screen = SyneVik.Screen.PRE_CHAT_FORM
        )
    }

    override fun onDepartmentSelected(key: String, value: String) {
        formState.putAnswer(key, value)
    }

    override fun onInputChanged(url: String) {
        listener?.openUrl(url)
    }

    /**
     * Validation results arrive asynchronously through onItemInvalid, onRequirementNotMet or
     * onFormComplete.
     */
    override fun onPickDepartment() {
        formState.validateAndNotify()
    }

    override fun onFormAction(action: HintKey) {
        val context = context ?: return
        // Same list object as departmentsList, not a copy.
        val depList: List<TitledItem> = departmentsList
        if (depList.isEmpty()) {
            Logger.log("HCLog", "Departments list is empty")
            return
        }
        // Each menu item's id is the department code. For example, departments (-1, "Any") and (5,
        // "Sales") give items with ids -1 and 5, so the tapped id finds its department again.
        val depArray: MutableList<MenuItem2> = ArrayList(depList.size)
        for (department in depList) {
            depArray.add(MenuItem2.createItem(department.code, text = department.title))
        }
        val menuData = BottomMenu.MenuData.MenuDataBuilder().apply {
            setTitle(context.getString(ResString.department_picker_title))
            setItems(depArray)
        }.build()
        showThemedMenu(context, menuData, theme, object : BottomMenuListener() {
            // Only the item id matters here; the action type is ignored.
            override fun onAction(itemId: Int, action: MenuItem2.ItemAction) {
                selectDepartment(itemId, depList)
            }
        })
    }

    override fun onItemInvalid(item: FormField, reason: ValidationResult) {
        val context = requireContext()
        // Only INPUT fields show a toast, and only for REQUIRED or VALIDATION results; anything
        // else is silently dropped.
        if (item.type == FormField.FieldType.INPUT) {
            when (reason) {
                ValidationResult.REQUIRED -> showRequiredToast(item, context)
                ValidationResult.VALIDATION -> showValidationToast(item, context)
                else -> {}
            }
        }

    }

    private fun showRequiredToast(item: FormField, context: Context) {
        // The field title is the placeholder string resource when one is set, otherwise the raw
        // hint.
        val text = (item.placeholderRes?.let { context.getString(it) } ?: item.hint).let { title ->
            context.getString(ResString.required_field_error, title)
        }
        ContextUtils.showToast(
            context = context,
            text = text,
            backgroundColor = theme.dorveNoTheme.backgroundColor?.let {
                ContextUtils.getColor(context, it)
            }
        )
    }

    private fun showValidationToast(item: FormField, context: Context) {
        val text = (item.placeholderRes?.let { context.getString(it) } ?: item.hint).let { title ->
            context.getString(ResString.invalid_field_error, title)
        }
        ContextUtils.showToast(
            context = context,
            text = text,
            backgroundColor = theme.dorveNoTheme.backgroundColor?.let {
                ContextUtils.getColor(context, it)
            }
        )
    }

    private fun selectDepartment(departmentCode: Int, departmentsList: List<TitledItem>) {
        // The menu item's id is the department's code: it is stored as the selection, and the label
        // shows that department's title.
        formState.selectedDepartment = departmentCode.toString()
        // If no department has this code, the selection is still stored but the label is left
        // unchanged.
        val department = departmentsList.find { item -> item.code == departmentCode }
        val text = department?.title
        if (text != null) {
            updateDepartmentLabel(departmentCode, text)
        }
    }

    private fun setDepartments(departments: List<TitledItem>) {
        // The list is rebuilt from scratch on each emission, so the old entries never linger.
        departmentsList.clear()
        val list: MutableList<TitledItem> = ArrayList()
        list.addAll(departments)
        // When no department picker is required, an "any department" entry with code -1 goes
        // first. Picking it stores "-1" as the selected department.
        if (!viewModel.isFormEnabled) {
            list.add(0, TitledItem(-1, getString(ResString.any_department)))
        }
        departmentsList.addAll(list)
    }

    override fun onFormComplete() {
        // Department mode passes only the selected department. Otherwise an HCUser is built from
        // the collected answers map and passed along with the department, which may be null.
        if (departmentsMode) {
            listener?.startChatWithDepartment(formState.selectedDepartment)
        } else {
            listener?.startChatWithUser(HCUser.fromMap(formState.answers), formState.selectedDepartment)
        }
    }

    override fun onRequirementNotMet(type: FieldType, reason: ValidationResult) {
        when (type) {
            // A missing department reopens the department menu, as if the department hint were
            // tapped. A missing GDPR consent adds the checkbox to the list.
            FieldType.DEPARTMENT_PICKER -> onFormAction(HintKey.DEPARTMENT)
            FieldType.GDPR_CHECKBOX -> showGdprCheckbox()
            else -> {}
        }
    }

    override fun updateInputItem(item: FormField, isAccepted: Boolean) {
        // The item is not inspected; any consent toggle sets the single consent flag.
        formState.consentChecked = isAccepted
    }

    private fun setFormFields(fields: List<FormField>) {
        val adapter = binding.recycler.adapter as FormAdapter
        adapter.setItems(fields)
    }

    private fun updateDepartmentLabel(departmentCode: Int, value: String) {
        val adapter = binding.recycler.adapter as FormAdapter
        adapter.setDepartment(departmentCode, value)
    }

    private fun showGdprCheckbox() {
        val adapter = binding.recycler.adapter as FormAdapter
        adapter.addGdprCheckbox()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Released so the fragment holds no view references after its view is destroyed.
        _binding = null
    }

    override fun onDestroy() {
        sendEvent(context, SyneVik.Event.SCREEN_CLOSED,
            SyneVik.Screen.PRE_CHAT_FORM
        )

        super.onDestroy()

        // Cleared after the close event so no callbacks reach the parent after destruction.
        listener = null
    }


    /**
     * Implemented by the parent fragment, which starts the chat or opens links on this form's
     * behalf.
     */
    interface Listener {
        fun startChatWithDepartment(departmentId: String?)
        fun startChatWithUser(user: HCUser, department: String?)
        fun openUrl(url: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            val args = it
            // getBoolean returns false when the key is absent.
            departmentsMode = args.getBoolean("departments")
        }
    }

    companion object {
        fun newInstance(): DorveNoFragment {
            val fragment = DorveNoFragment()
            return fragment
        }

        fun newInstanceWithDepartments(): DorveNoFragment {
            val fragment = DorveNoFragment()
            // This key is what onCreate reads to turn on departmentsMode.
            fragment.arguments = bundleOf(
                Pair("departments", true)
            )

            return fragment
        }
    }
}
