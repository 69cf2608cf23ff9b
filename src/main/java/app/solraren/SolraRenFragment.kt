/*
 * Hosts a tabbed ViewPager with one DocFragment page per named file type from PickerState and
 * fills those pages with documents loaded from the device. Once the view exists, the tabs are
 * colored from the view model's theme, the pager is built and a loading placeholder is shown.
 * FileLoader's callback then hides the placeholder and hands each type's file list to its page.
 * The view binding is only valid between onCreateView and onDestroyView, and the host context must
 * implement Listener or attaching fails.
 */
package app.solraren

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.viewpager.widget.ViewPager
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.adapter.DocsPagerAdapter
import app.docs.DocFragment
import app.filepicker.PickerState
import app.filepicker2.FilePickerViewModel
import app.loader.FileLoader
import app.res.IdRes
import app.ui.binding.TabPagerBinding
import app.ui.extensions.ContextUtils
import app.ui.extensions.secondaryTextColorFor
import com.google.android.material.tabs.TabLayout
import com.synevik.library.utils.views.placeholder.PlaceholderView
import model.media.FileItem
import model.media.FileType
import ui.base.BaseFragment

class SolraRenFragment : BaseFragment() {

    interface Listener

    // view model resolved from the DI container, owned by this fragment
    private val viewModel: FilePickerViewModel by viewModel()

    companion object {
        fun newInstance(): SolraRenFragment {
            return SolraRenFragment()
        }
    }

    private var listener: Listener? = null

    private var binding: TabPagerBinding? = null

    /**
     * Throws if called outside the view's lifetime, when binding is null.
     */
    private fun getBinding(): TabPagerBinding {
        return binding!!
    }

    private fun initUi() {
        setupPager()
        loadFiles()
    }

    private fun loadFiles() {
        val binding = getBinding()
        val placeholder: PlaceholderView = binding.placeholder
        placeholder.setLoading()
        // If the fragment has no context, the load is skipped and the placeholder stays in its
        // loading state.
        val context = context ?: return
        FileLoader.loadDocuments(
            context,
            context.contentResolver,
            PickerState.getFileTypes(),
            PickerState.getSortType().comparator
        ) { files ->
            placeholder.hide()
            distributeFiles(files)
        }
    }

    private fun distributeFiles(files: Map<FileType, List<FileItem>>) {
        // Throws IllegalStateException if the fragment is not attached, so no page lookup runs on
        // a detached fragment.
        requireContext()

        val viewPager: ViewPager = getBinding().viewPager
        val adapter = viewPager.adapter
        if (adapter is DocsPagerAdapter) {
            for (i in 0..<adapter.count) {
                // Pages are found by the tag pattern "android:switcher:<pager id>:<position>", so
                // position 2 gives "android:switcher:${IdRes.viewPager}:2"; pages with no file
                // type or no entry in files keep their current list.
                val fragmentTag = "android:switcher:${IdRes.viewPager}:$i"
                val fragment = childFragmentManager.findFragmentByTag(
                    fragmentTag
                ) as DocFragment
                val type = fragment.getFileType()
                type?.let {
                    files[type]?.let { fragment.updateFiles(it) }
                }
            }
        }
    }

    private fun setupPager() {
        val binding = getBinding()

        val adapter = DocsPagerAdapter(childFragmentManager)
        val fileTypes: List<FileType> = PickerState.getFileTypes()
        for (i in fileTypes.indices) {
            // File types with a null name get no page, so the page count can be smaller than
            // fileTypes.size.
            fileTypes[i].name?.let {
                val fragment = DocFragment.newInstance(fileTypes[i])
                adapter.addFragment(fragment, it)
            }
        }
        // A limit of at least the page count keeps every page alive, so distributeFiles can find
        // them all by tag.
        binding.viewPager.offscreenPageLimit = fileTypes.size
        binding.viewPager.adapter = adapter
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    override fun setupViews() {
    }

    override fun setupObservers() {
    }

    private fun setupTabs(parent: View) {
        val binding = getBinding()
        binding.tabLayout.apply {
            tabGravity = TabLayout.GRAVITY_FILL
            tabMode = TabLayout.MODE_SCROLLABLE
        }

        val tabLayout: TabLayout = binding.tabLayout

        // Falls back to black when the theme gives no toolbar background color.
        @ColorInt val tabBackground = ContextUtils.getColor(
            tabLayout.context,
            viewModel.options.theme.toolbarArea.backgroundColor
                ?: android.R.color.black
        )
        tabLayout.setBackgroundColor(tabBackground)

        for (i in 0 until tabLayout.childCount) {
            tabLayout.getChildAt(i)?.setBackgroundColor(tabBackground)
        }

        // text color
        @ColorInt val textColor = tabBackground.secondaryTextColorFor()
        // Alpha 70 of 255 leaves the color about 27% opaque; setTabTextColors takes the normal
        // color first, so unselected tabs get this faded value and the selected tab gets the full
        // textColor.
        @ColorInt val selectedTextColor = androidx.core.graphics.ColorUtils.setAlphaComponent(textColor, 70)
        tabLayout.setTabTextColors(selectedTextColor, textColor)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TabPagerBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tabs are styled before initUi builds the pager and attaches the tab layout to it.
        setupTabs(view)
        initUi()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            listener = context
        } else {
            throw RuntimeException(
                context.toString() + " must implement SolraRenFragmentListener"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }
}
