/*
 * A Source of nullable draft messages that can also be observed as LiveData or fetched by
 * position.
 */
package source

import androidx.lifecycle.LiveData
import app.model.draft.DDraftMessage as DraftMessage

interface PagedSource : Source<DraftMessage?> {

    fun observeItems(): LiveData<DraftMessage>

    suspend fun getItemAt(position: Int): DraftMessage?
}
