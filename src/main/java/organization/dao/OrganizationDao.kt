/*
 * Declares suspend storage operations for an organization record, chat search items and
 * custom-field responses, plus default helpers that chain the deletes.
 */
package organization.dao

import app.catalog.Category
import app.catalog.CategoryWithItems
import app.catalog.SearchItem
import app.custom.CustomFields

interface OrganizationDao {

    suspend fun insertOrganization(organization: Category)

    suspend fun deleteOrganization()

    suspend fun deleteMessages()

    suspend fun insertChats(chats: List<SearchItem>)

    suspend fun loadChats(id: Int): List<SearchItem>

    suspend fun insertPeldaVel(responses: List<CustomFields>)

    suspend fun deletePeldaVel()

    suspend fun getPeldaVel(): List<CategoryWithItems>

    /**
     * Deletes messages, then field responses, then the organization; clearPeldaVel repeats the
     * first two steps but keeps the organization.
     */
    suspend fun clear() {
        deleteMessages()
        deletePeldaVel()
        deleteOrganization()
    }

    suspend fun clearPeldaVel() {
        deleteMessages()
        deletePeldaVel()
    }
}
