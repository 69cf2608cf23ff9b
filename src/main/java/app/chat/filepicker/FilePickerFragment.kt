/*
 * Shows media files of one type in a staggered grid, loads them through MediaLoader on every
 * resume, and keeps the selection in the shared PickerState while telling the host activity, which
 * must implement Callback2, to refresh. The fragment should come from newInstance, because
 * setupRecycler reads the FILE_TYPE argument and stops before building the grid when there are no
 * arguments. A select-all menu appears only when PickerState is unlimited. Camera captures use
 * request code 257: with a limit of one the captured file is selected at once, and otherwise the
 * grid reloads after a delay.
 */
package app.chat.filepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.callback.Callback2
import app.filepicker.PickerState
import app.media.MediaLoader
import app.media.PhotoLauncher
import app.ui.binding.PlaceholderListBinding2
import com.synevik.library.R
import com.synevik.library.utils.file_picker.PhotoCaptureHelper
import java.io.IOException
import mediapicker.MediaAdapter
import model.media.Photo
import model.media.PhotoBucket
import photopicker.Refreshable
import ui.base.BaseFragment

class FilePickerFragment : BaseFragment(), Refreshable {
    private var listener: Callback2? = null
    private var adapter: MediaAdapter? = null
    private var filePicker: PhotoCaptureHelper? = null
    /**
     * Read from the FILE_TYPE argument and sent to MediaLoader as EXTRA_FILE_TYPE; value 1 also
     * lets the adapter enable search when PickerState allows it.
     */
    private var fileType = 0
    /**
     * The select-all item. Its checked flag and icon show whether everything is selected, and it
     * stays null unless onCreateOptionsMenu has run, which needs the menu to be enabled.
     */
    private var menuItem: MenuItem? = null

    private var _binding: PlaceholderListBinding2? = null
    /**
     * Valid only between onCreateView and onDestroyView; any use outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun setupViews() {
        setupRecycler()
    }

    override fun setupObservers() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PlaceholderListBinding2.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Toggles between all and none selected, based on the menu item's checked flag. The change
     * goes into both PickerState and the adapter, the icon and flag flip, and the host is told to
     * refresh.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.select_all) {
            adapter?.let { adapter ->
                adapter.selectAll()
                menuItem?.let {
                    if (it.isChecked) {
                        PickerState.clearSelection()
                        adapter.clearSelection()
                        it.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp)
                    } else {
                        adapter.selectAll()
                        PickerState.addPaths(adapter.getSelectedPaths(), 1)
                        it.setIcon(R.drawable.ic_check_box_white_24dp)
                    }
                    // The flag flips after a branch is chosen, so the next tap takes the other
                    // branch.
                    menuItem?.isChecked = !it.isChecked
                    listener?.refresh()
                }
            }
            // The event is consumed even when no adapter or menu item exists yet.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Fails fast when the host does not implement Callback2. onDetach clears listener again, so no
     * detached host is kept.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is Callback2) {
            throw RuntimeException("$context must implement PhotoPickerFragmentListener")
        } else {
            listener = context
        }
    }

    /**
     * Reloading on every resume lets files added while the fragment was away appear in the grid.
     */
    override fun onResume() {
        super.onResume()
        loadFiles()
    }

    /**
     * Only ever sets the checked state; unchecking happens in onOptionsItemSelected. Example: with
     * itemCount 5 and selectedCount 5 the checked icon is shown, while with 4 the item is left as
     * it was.
     */
    override fun refresh() {
        listener?.refresh()
        adapter?.let { adapter ->
            menuItem?.let {
                if (adapter.itemCount == adapter.selectedCount) {
                    it.setIcon(R.drawable.ic_check_box_white_24dp)
                    it.isChecked = true
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(PickerState.isUnlimited())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_photo, menu)
        menuItem = menu.findItem(R.id.select_all)
        // Runs once the menu exists, so an already fully selected grid shows the checked icon at
        // once.
        refresh()
        super.onCreateOptionsMenu(menu, inflater)
    }

    // Handles the camera capture result (request code 257)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 257 && resultCode == Activity.RESULT_OK) {
            val fp = filePicker?.scanMediaFile()
            if (fp != null) {
                // In case of single photo selection, add path to selected photo list
                if (PickerState.getLimit() == 1) {
                    // add new captured photo to selection
                    PickerState.addPath(fp, 1)
                    listener?.refresh()
                    return
                }
            }
            // When more than one file may be selected, or no path came back, the grid reloads on
            // the main thread after a fixed 1000 ms.
            Handler(Looper.getMainLooper()).postDelayed({ loadFiles() }, 1000)
        }
    }

    /**
     * Does nothing once the fragment has no context; results are passed on to showFiles.
     */
    private fun loadFiles() {
        val args = Bundle()

        args.putInt("EXTRA_FILE_TYPE", fileType)

        context?.let {
            MediaLoader.loadMedia(it,
                it.contentResolver, args) { data: List<PhotoBucket> ->
                showFiles(data)
            }
        }
    }

    private fun setupRecycler() {
        // Without arguments the recycler gets no layout manager and filePicker stays null.
        val args = arguments ?: return
        fileType = args.getInt("FILE_TYPE")
        activity?.let { filePicker = PhotoCaptureHelper(it) }
        val columns = resources.getInteger(R.integer.g_num_columns)
        val sglm = StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL)
        sglm.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS

        binding.recycler.layoutManager = sglm
        binding.recycler.itemAnimator = DefaultItemAnimator()
        // launchPicker runs when scrolling stops and also on every scroll step that moves 30 px or
        // less vertically. Example: dy = -20 launches it, dy = 45 does not.
        binding.recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    launchPicker()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (Math.abs(dy) <= 30) {
                    launchPicker()
                }
            }
        })
    }

    private fun launchPicker() {
        PhotoLauncher.launch(this)
    }

    /**
     * Flattens every bucket into one list sorted by id, largest first. Example: ids 3, 7, 5 become
     * 7, 5, 3.
     */
    private fun showFiles(data: List<PhotoBucket>) {
        // The loader result may come back after the view is gone, and touching binding then would
        // throw.
        if (view == null) return

        val files = ArrayList<Photo>()
        data.forEach {
            files.addAll(it.photos)
        }
        files.sortWith { t, t1 -> t1.id - t.id }

        if (files.size > 0) {
            binding.placeholder.hide()
        } else {
            binding.placeholder.showMessageResource(R.string.g_no_media_message)
        }

        // The placeholder is already updated at this point; without a context no adapter is
        // created or filled.
        val context = context ?: return

        // An existing adapter is reused. It is reattached when the recycler holds a different one,
        // as happens after the view is recreated.
        adapter?.let {
            it.items = files
            if (binding.recycler.adapter !== it) binding.recycler.adapter = it
            it.notifyDataSetChanged()
        } ?: run {
            // The first load seeds the adapter with the files already selected in PickerState.
            adapter = MediaAdapter(context, files, PickerState.getSelectedFiles(),
                (fileType == 1 && PickerState.isSearchEnabled()), this)

            binding.recycler.adapter = adapter
            // This click starts a camera capture with request code 257. If no capture intent is
            // available a toast is shown, and an IOException is only logged.
            adapter?.setOnClickListener2 {
                try {
                    val i = filePicker?.createCaptureIntent()
                    if (i != null) {
                        startActivityForResult(i, 257)
                    } else {
                        Toast.makeText(activity,
                            R.string.g_no_camera_activity_found_toast, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        /**
         * The only place here that sets FILE_TYPE, which setupRecycler later reads.
         */
        fun newInstance(type: Int): FilePickerFragment {
            val fragment = FilePickerFragment()
            val args = Bundle()
            args.putInt("FILE_TYPE", type)
            fragment.arguments = args
            return fragment
        }
    }
}
