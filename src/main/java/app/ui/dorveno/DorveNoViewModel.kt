/*
 * Reads dorveNoData from the repository's options once, at construction, into a private field.
 */
package app.ui.dorveno

import android.content.Context
import app.repository2.Repository
import ui.base.BaseViewModel

internal class DorveNoViewModel(
    context: Context,
    repository: Repository
) : BaseViewModel(context, repository) {

    private val dorveNoData = repository.getOptions().dorveNoData

}
