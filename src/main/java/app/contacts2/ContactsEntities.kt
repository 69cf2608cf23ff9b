/*
 * Holds the customers and devices lists read by Gson from the "customers" and "devices" keys, each
 * an empty list when constructed without arguments.
 */
package app.contacts2

import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import customer.model.NDevice as Device2
import com.google.gson.annotations.SerializedName

data class ContactsEntities(
    @SerializedName("customers") val customers: List<NCustomer> = emptyList(),
    @SerializedName("devices") val devices: List<Device2> = emptyList()
) {
    override fun toString(): String {
        return "NContactsEntities(customers=$customers, devices=$devices)"
    }
}
