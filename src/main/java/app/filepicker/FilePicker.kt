/*
 * Launches the file-picker activity from a fragment, with a per-instance extras bundle that
 * carries the picker type. setLimit forwards to the process-wide PickerState, so it affects every
 * picker and not just this instance. The callback reports only whether the activity was started.
 * The chosen files come back through the fragment's activity result under
 * PICK_ENTITY_REQUEST_CODE.
 */
package app.filepicker

import android.Manifest
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.synevik.library.core.Callback
import com.synevik.library.ui.screens.filepicker.files.FilePickerActivity
import res.AnimIds

class FilePicker {

    private val extras = Bundle()

    // True when the storage permission still has to be granted
    private fun hasStoragePermission(context: Context): Boolean {
        val permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        return permission
    }

    private fun launchPicker(fragment: Fragment, requestCode: Int, callback: Callback<Boolean>) {
        // With no context attached, this returns without calling the callback at all.
        val context = fragment.context ?: return
        // A true result means the permission is still missing, so the error path is taken and
        // nothing is launched.
        if (hasStoragePermission(context)) {
            callback.onError("no permissions")
        } else {
            fragment.startActivityForResult(
                Intent(fragment.activity, FilePickerActivity::class.java).putExtras(extras),
                requestCode,
                ActivityOptions.makeCustomAnimation(context, AnimIds.enter, AnimIds.exit).toBundle()
            )
            callback.onSuccess(true)
        }
    }

    fun open(fragment: Fragment, callback: Callback<Boolean>) {
        extras.putInt(PICKER_TYPE, 17)
        launchPicker(fragment, PICK_ENTITY_REQUEST_CODE, callback)
    }

    fun setStyle(style: Int): FilePicker {
        PickerState.setStyle(style)
        return this
    }

    fun setLimit(limit: Int): FilePicker {
        // PickerState.setLimit resets its state first, so calling this also drops any current
        // selection and any registered file types.
        PickerState.setLimit(limit)
        return this
    }


    companion object {
        private const val PICKER_TYPE = "EXTRA_PICKER_TYPE"
        const val PICK_ENTITY_REQUEST_CODE = 233

        fun create() = FilePicker()
    }
}
