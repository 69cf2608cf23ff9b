/*
 * Declares storage for agent and department lists, with single-entry lookup by integer id.
 */
package chat.cache

import app.chat.Agent
import departments.Department

interface ChatCache  {
    fun getAgents(): List<Agent>
    fun getAgent(id: Int): Agent?
    fun setAgents(data: List<Agent>)


    fun getUsers(): List<Department>
    fun getUser(id: Int): Department?
    fun setUsers(data: List<Department>)

}
