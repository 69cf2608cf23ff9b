/*
 * Declares a store of online flags for agents and customers, read by id, set one at a time or in
 * bulk, and cleared per group.
 */
package presence

interface OnlineStatusStore {
    fun isAgentOnline(id: Int): Boolean
    fun isCustomerOnline(id: Int): Boolean
    fun clearAgentOnline()
    fun clearCustomerOnline()
    fun setAgentOnline(id: Int, online: Boolean, force: Boolean = false)
    fun setCustomerOnline(id: Int, online: Boolean, force: Boolean = false)
    fun updateAgentOnlineStates(data: Map<Int, Boolean>)
    fun updateCustomerOnlineStates(data: Map<Int, Boolean>)
}
