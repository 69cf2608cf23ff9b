/*
 * Shows the saved responses of one category in a list and reports the user's choice to its parent
 * fragment. newInstance stores the category in the arguments, and onViewCreated builds the list
 * and asks PeldaVelViewModel to load that category. The observer set in initViews then pushes each
 * loaded list into the adapter. A tapped row sends its text through ResponseListener, and the back
 * button asks the parent to close; both calls are dropped when the parent does not implement the
 * interface.
 */
package app.privario

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.koin.androidx.viewmodel.ext.android.viewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.BottomListDataBinding
import app.saved.SavedResponse
import app.ui.BaseFragment
import app.ui.extensions.ContextUtils
import app.ui.extensions.ViewUtils
import app.ui.extensions.getDimensionPixelSize as getDimensionPixelSize2
import app.ui.list.ItemListAdapter as PeldaVelAdapter
import com.synevik.agent2.R

class PeldaVelFragment : BaseFragment() {

    companion object {

        private const val KEY_CATEGORY = "category"

        fun newInstance(groupId: Int) = PeldaVelFragment().apply {
            arguments = androidx.core.os.bundleOf(KEY_CATEGORY to groupId)
        }
    }

    interface ResponseListener {

        fun onResponseSelected(text: String)

        fun onCloseRequested()
    }

    private var _binding: BottomListDataBinding? = null
    /**
     * Throws IllegalStateException when read before onCreateView or after onDestroyView.
     */
    private val binding: BottomListDataBinding
        get() = checkNotNull(_binding)

    private val viewModel: PeldaVelViewModel by viewModel()

    private var listener: ResponseListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomListDataBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super<BaseFragment>.onDestroyView()
        // Cleared here so the fragment keeps no reference to the destroyed view hierarchy.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()

        // Falls back to -1 when the argument is missing or is not an Int, for example when the
        // fragment is created without newInstance.
        val category = arguments?.get(KEY_CATEGORY) as? Int ?: -1
        viewModel.loadResponses(category)
    }

    override fun initViews() {
        super.initViews()

        viewModel.responses.observe(viewLifecycleOwner) { responses ->
            showResponses(responses)
        }
    }

    private fun setupRecyclerView(): RecyclerView {
        // The back action does not leave the screen itself; it only asks the parent to close
        // through onCloseRequested.
        binding.actionBack.setOnClickListener(this::onAddButtonClicked)
        binding.toolbarTitle.setText(R.string.saved_responses_select)
        return binding.dataList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = PeldaVelAdapter(
                onItemClickListener = object : PeldaVelAdapter.OnItemClickListener {

                    override fun onItemClick(item: SavedResponse) {
                        listener?.onResponseSelected(item.text)
                    }
                }
            )
            val context = context
            val dividerColor = ContextUtils.getColor(context, R.color.default_divider_color)
            val margin = context.getDimensionPixelSize2(R.dimen.icon_chats_margin)
            // Dividers use the same margin above and below each row.
            ViewUtils.addItemDecoration(this, marginBottom = margin, marginTop = margin, color = dividerColor)
        }
    }

    private fun onAddButtonClicked(view: View) {
        listener?.onCloseRequested()
    }

    private fun showResponses(responses: List<SavedResponse>) {
        (binding.dataList.adapter as PeldaVelAdapter)
            .setItems(responses)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFragment?.let {
            // Only the parent fragment is checked, not the activity; if the parent does not
            // implement ResponseListener, listener stays null.
            if (it is ResponseListener) {
                listener = it
            }
        }
    }
}
