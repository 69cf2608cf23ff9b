package customer.model

import y7.c_2

/**
 * Without an argument, userActions is an empty list rather than null.
 */
data class NCustomerActionsResponse(
    @c_2("user_actions") val userActions: List<NUserAction> = listOf()
)
