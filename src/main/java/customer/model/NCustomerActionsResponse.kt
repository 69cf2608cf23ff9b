/*
 * Gson model for a response that holds the list under the user_actions key.
 */
package customer.model

import com.google.gson.annotations.SerializedName

data class NCustomerActionsResponse(
    @SerializedName("user_actions") val userActions: List<NUserAction> = listOf()
)
