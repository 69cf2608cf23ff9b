package customer.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Without an argument, userActions is an empty list rather than null.
 */
data class NCustomerActionsResponse(
    @c_2("user_actions") val userActions: List<NUserAction> = listOf()
)
