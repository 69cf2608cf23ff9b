/*
 * Shows one file type's documents in a list, with a placeholder message when there are none. The
 * files live only in a field, so updateFiles may arrive before or after the view exists. showFiles
 * draws them whenever a binding is present, and setupViews draws whatever was stored earlier. Each
 * draw builds a fresh DocumentAdapter with the picker's selected entries.
 */
package app.docs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.filepicker.PickerState
import app.ui.binding.PlaceholderListBinding2
import com.synevik.library.R
import filepicker.DocumentAdapter
import model.media.FileItem
import model.media.FileType
import photopicker.Refreshable
import ui.base.BaseFragment

/**
 * One page of the documents pager: the files of one type, handed over by updateFiles. Taps go to
 * the host activity when it is Refreshable.
 */
class DocFragment : BaseFragment() {

    /**
     * Kept in memory only, not in the arguments, so a recreated fragment starts empty until
     * updateFiles is called again.
     */
    private var files: List<FileItem> = emptyList()

    private var _binding: PlaceholderListBinding2? = null

    /**
     * Null when the fragment was not made through newInstance.
     */
    fun getFileType(): FileType? = arguments?.getParcelable(FILE_TYPE)

    fun updateFiles(files: List<FileItem>) {
        this.files = files
        // Files that come before the view are shown once it is created.
        if (_binding != null) showFiles()
    }

    override fun setupViews() {
        _binding?.recycler?.layoutManager = LinearLayoutManager(context)
        showFiles()
    }

    override fun setupObservers() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = PlaceholderListBinding2.inflate(inflater, container, false)
        _binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so that showFiles stops drawing into a destroyed view; a later updateFiles just
        // stores the list.
        _binding = null
    }

    private fun showFiles() {
        val binding = _binding ?: return
        if (files.isEmpty()) {
            binding.placeholder.showMessageResource(R.string.g_no_documents_message)
        } else {
            binding.placeholder.hide()
        }
        binding.recycler.adapter = DocumentAdapter(
            binding.root.context, files, PickerState.getSelectedDirs(), activity as? Refreshable
        )
    }

    companion object {
        private const val FILE_TYPE = "FILE_TYPE"

        fun newInstance(type: FileType) = DocFragment().apply {
            arguments = Bundle().apply { putParcelable(FILE_TYPE, type) }
        }
    }
}
