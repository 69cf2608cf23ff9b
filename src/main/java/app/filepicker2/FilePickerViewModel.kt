/*
 * View model for the file picker that adds nothing to BaseViewModel.
 */
package app.filepicker2

import android.content.Context
import app.repository2.Repository
import ui.base.BaseViewModel

class FilePickerViewModel
constructor(
    context: Context,
    repository: Repository
) : BaseViewModel(context, repository)
