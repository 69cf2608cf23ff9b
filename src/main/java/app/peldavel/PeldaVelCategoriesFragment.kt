/*
 * Shows a searchable list of saved-response categories and reports user actions to the parent
 * fragment. When the view is created, it sets up swipe-to-refresh, the list and the search field,
 * then asks the view model to load categories. Each list the view model posts to responses goes
 * into the categories adapter and is filtered again by any current search text. Clicks, back and
 * search-input events go through CategoryActionsListener, which is held only between onAttach and
 * onDetach and only when the parent fragment implements it.
 */
package app.peldavel

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter2.CategoriesAdapter
import app.binding.BaseSearchSelectBinding
import app.saved.SavedResponse
import app.saved.PeldaVelCategory
import app.privario.PeldaVelFragment
import app.ui.BaseFragment
import app.ui.extensions.ViewUtils.addItemDecoration
import app.ui.extensions.ViewUtils.attachTouchAction as attachDivider
import app.ui.extensions.ContextUtils.getColor
import app.ui.extensions.getDimensionPixelSize as getDimensionPixelSize2
import app.ui.extensions.ContextUtils.hideKeyboard
import app.ui.list.ItemListAdapter
import com.billy.android.swipe.SmartSwipeRefresh
import com.synevik.agent.views.swipe.RefreshHeader
import com.synevik.library.utils.views.search_view.SearchFieldView
import com.synevik.agent2.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.billy.android.swipe.consumer.TranslateConsumer

class PeldaVelCategoriesFragment : BaseFragment() {
    private var _binding: BaseSearchSelectBinding? = null
    /**
     * Non-null access to the view binding; it throws if read before onCreateView or after
     * onDestroyView, so callbacks that reach it must run while the view exists.
     */
    private val binding get() = _binding!!
    private val viewModel by viewModel<PeldaVelCategoriesViewModel>()

    /**
     * Created with the fragment, before any view exists; its listener reads binding only when it
     * reports an empty-state change.
     */
    private val categoriesAdapter = createCategoriesAdapter()

    private val responsesAdapter = createResponsesAdapter()

    /**
     * Null when the parent does not implement the interface, so every call uses ?. and is silently
     * dropped in that case.
     */
    private var listener: CategoryActionsListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BaseSearchSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()

        // Loading starts after setupViews, so the adapters are attached and the search field
        // exists before results are submitted.
        viewModel.loadResponses()
    }

    override fun initViews() {
        super.initViews()

        // Observed with the view lifecycle so updates stop once the view is destroyed and the
        // binding is cleared.
        viewModel.responses.observe(viewLifecycleOwner) { submitCategories(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter lets the RecyclerView release the adapters, which live as long as
        // the fragment rather than the view.
        _binding?.dataList?.adapter = null
        _binding = null
    }

    private fun createCategoriesAdapter(): CategoriesAdapter {
        return CategoriesAdapter(object : CategoriesAdapter.CategoryListener {
            // When empty, the placeholder is tinted with the primary color and shows the
            // no-saved-responses message; otherwise it is hidden.
            override fun onEmptyStateChanged(isEmpty: Boolean) {
                if (isEmpty) {
                    binding.placeholder.apply {
                        setIconTint(getColor(context, R.color.colorPrimary))
                        showMessageResource(R.string.no_saved_responses_found, R.drawable.ic_saved_responses)
                    }
                } else {
                    binding.placeholder.hide()
                }
            }

            override fun onItemClicked(item: PeldaVelCategory) {
                listener?.onCategoryClick(item.id)
            }
        })
    }

    private fun createResponsesAdapter(): ItemListAdapter {
        return ItemListAdapter(object : ItemListAdapter.OnItemClickListener {
            override fun onItemClick(item: SavedResponse) {
                listener?.onResponseSelected(item.text)
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a parent fragment is checked; the host activity is never taken as the listener.
        parentFragment?.let {
            if (it is CategoryActionsListener) {
                listener = it
            }
        }
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    private fun setupViews() {
        // Setup swipe refresh
        SmartSwipeRefresh.create(binding.dataList, TranslateConsumer().setRelativeMoveFactor(1f), false, false)
                .setDataLoader(object : SmartSwipeRefresh.SmartSwipeRefreshDataLoader {
                    override fun onRefresh(refresh: SmartSwipeRefresh?) {
                        viewModel.reloadResponses()

                        // The indicator is finished as soon as the reload is started; the list
                        // updates later through the responses observer.
                        refresh?.finished(true)
                    }

                    // Load-more is disabled below, so this stays empty.
                    override fun onLoadMore(refresh: SmartSwipeRefresh?) {
                    }
                })
                .setHeader(RefreshHeader(requireContext()))
                .disableLoadMore()
                .enableRefresh()

        // Setup data list

        binding.dataList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ConcatAdapter(categoriesAdapter, responsesAdapter)

            val dividerColor = getColor(context, R.color.default_divider_color)
            val dividerMargin: Int = context.getDimensionPixelSize2(R.dimen.icon_chats_margin)
            addItemDecoration(0, dividerMargin, dividerMargin, 0, dividerColor, false, null)
            attachDivider(binding.divider)
        }

        binding.searchField.apply {
            setHint(R.string.action_search_saved_responses_hint)
            setIconLeft(R.drawable.ic_arrow_down)
            // Filtering runs on every text change, not only when the user submits.
            setAfterTextChangedListener { s -> filterResponses(s) }
            setEditorActionListener { textView, actionId, event ->
                onEditorAction(this, textView, actionId, event)
            }
            setOnLeftIconClick {
                listener?.onBack()
            }

            setOnInputClickListener {
                listener?.onSearchInputClick()
            }

            // Gaining focus reports the same event as a tap on the input; losing focus reports
            // nothing.
            setOnFocusChangedListener {
                if (it) {
                    listener?.onSearchInputClick()
                }
            }
        }
    }

    private fun onEditorAction(searchFieldView: SearchFieldView, v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the Done action is consumed, and it hides the keyboard; other actions return false
        // so their default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard(searchFieldView.context)
            return true
        }
        return false
    }

    private fun submitCategories(categories: List<PeldaVelCategory>) {
        categoriesAdapter.setItems(categories)

        // After the items are set, a null search text ends here and blank text keeps the full
        // list; otherwise the new items are filtered at once, so a reload keeps an active search.
        val text = binding.searchField.text ?: return
        if (text.isNotBlank()) {
            filterResponses(text)
        }
    }

    private fun filterResponses(text: String) {
        // Only the categories adapter is filtered; the responses adapter is left unchanged.
        categoriesAdapter.getFilter().filter(text)
    }

    interface CategoryActionsListener: PeldaVelFragment.ResponseListener {
        fun onCategoryClick(categoryId: Int)
        fun onSearchInputClick()
        fun onBack()
    }

    companion object Factory {
        fun create(): PeldaVelCategoriesFragment {
            return PeldaVelCategoriesFragment()
        }
    }
}
