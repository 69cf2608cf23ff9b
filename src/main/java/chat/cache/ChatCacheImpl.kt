/*
 * Holds agents and departments in two maps keyed by each item's id; each setter clears and refills
 * its map, and the list getters return new lists in insertion order.
 */
package chat.cache

import app.chat.Agent
import departments.Department

class ChatCacheImpl : ChatCache {

    private val agents = mutableMapOf<Int, Agent>()
    private val users = mutableMapOf<Int, Department>()

    override fun getAgent(index: Int): Agent? {
        return agents[index]
    }

    override fun getUsers(): List<Department> {
        return users.values.toList()
    }

    override fun getUser(id: Int): Department? {
        return users[id]
    }

    override fun setUsers(data: List<Department>) {
        users.clear()
        // When two items share an id, only the later one is kept.
        users.putAll(data.map { it.id to it})
    }

    override fun getAgents(): List<Agent> {
        return agents.values.toList()
    }

    override fun setAgents(data: List<Agent>) {
        agents.clear()
        agents.putAll(data.map { it.id to it }.toMap())
    }


}
