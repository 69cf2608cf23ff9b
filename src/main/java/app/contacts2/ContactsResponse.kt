package app.contacts2

import com.synevik.library.repository.models.remote.customer.NTag
import com.google.gson.annotations.SerializedName as c_2

/**
 * An instance built with no arguments has totals of 0 and empty tags.
 */
data class ContactsResponse(
    @c_2("entities") val entities: ContactsEntities = ContactsEntities(),
    @c_2("tags") val tags: List<NTag> = emptyList(),
    @c_2("total") val total: Int = 0,
    @c_2("total_no_filter") val totalNoFilter: Int = 0,
) {
    override fun toString(): String {
        return "NContactsResponse(entities=$entities, tags=$tags, total=$total, totalNoFilter=$totalNoFilter)"
    }
}
