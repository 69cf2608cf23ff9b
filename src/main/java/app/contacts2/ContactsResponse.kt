/*
 * Wraps a contacts result for Gson: entities, tags, and the total and total_no_filter counts,
 * defaulting to empty values or zero when constructed without them.
 */
package app.contacts2

import com.synevik.library.repository.models.remote.customer.NTag
import com.google.gson.annotations.SerializedName

data class ContactsResponse(
    @SerializedName("entities") val entities: ContactsEntities = ContactsEntities(),
    @SerializedName("tags") val tags: List<NTag> = emptyList(),
    @SerializedName("total") val total: Int = 0,
    @SerializedName("total_no_filter") val totalNoFilter: Int = 0,
) {
    override fun toString(): String {
        return "NContactsResponse(entities=$entities, tags=$tags, total=$total, totalNoFilter=$totalNoFilter)"
    }
}
