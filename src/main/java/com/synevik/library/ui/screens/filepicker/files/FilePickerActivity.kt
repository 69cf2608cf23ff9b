package com.synevik.library.ui.screens.filepicker.files

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.callback.Callback2
import app.chat.filepicker.FilePickerFragment
import app.filepicker.PickerState
import app.filepicker2.BaseFilePickerActivity
import app.filepicker2.FilePickerViewModel
import app.ui.binding.FragmentToolbarBinding
import com.synevik.library.R
import java.io.File
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The file picker screen that FilePicker opens: it hosts the media grid of the EXTRA_PICKER_TYPE
 * type, and the first file picked goes back to the caller as the result's data.
 */
class FilePickerActivity : BaseFilePickerActivity(), Callback2 {

    private val viewModel: FilePickerViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FragmentToolbarBinding.inflate(layoutInflater).root)
        applyTheme(viewModel.options.theme)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentView, FilePickerFragment.newInstance(intent.getIntExtra("EXTRA_PICKER_TYPE", 0)))
                .commit()
        }
    }

    override fun onHomeClicked() = finish()

    /**
     * Called when the selection changes. The selection holds content uris (single pick) or file
     * paths; the newest one is returned and the selection cleared, since it has been handed over.
     */
    override fun refresh() {
        val path = PickerState.getSelectedFiles().lastOrNull() ?: return
        val uri = if (path.startsWith("/")) Uri.fromFile(File(path)) else Uri.parse(path)
        PickerState.clearSelection()
        setResult(RESULT_OK, Intent().setData(uri))
        finish()
    }
}
