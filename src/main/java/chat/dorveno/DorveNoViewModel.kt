/*
 * Gives the pre-chat form its field lists, the department list and whether a department picker is
 * required. The data comes from the repository and the form helper.
 */
package chat.dorveno

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.chat.form.ChatFormState
import app.model.labeled.TitledItem
import app.repository2.Repository
import form2.FormField
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import ui.base.BaseViewModel

internal class DorveNoViewModel(context: Context, repository: Repository, private val dorveNoHelper: ChatFormState) :
    BaseViewModel(context, repository) {

    val departments = MutableLiveData<List<TitledItem>>()

    /**
     * Each read asks the repository again; nothing is cached.
     */
    val fields: List<FormField>
        get() = repository.getActiveFormItems()

    val defaultFields: List<FormField>
        get() = dorveNoHelper.getVisibleItems()

    val isFormEnabled: Boolean
        get() = dorveNoHelper.departmentPickerRequired

    /**
     * Cancellation is rethrown so coroutine cancellation still propagates. Any other failure is
     * swallowed, leaving departments at its previous value, or unset.
     */
    fun loadDepartments() {
        launch {
            try {
                departments.value = repository.loadDepartments()
            } catch (e: CancellationException) {
                throw e
            } catch (ignored: Exception) {
            }
        }
    }
}
