/*
 * Builds a Department by looking up each referenced agent id in the supplied agents, taking the
 * first match and dropping ids with no match.
 */
package mappers

import app.chat.Agent
import departments.Department
import department.NDepartmentData as DepartmentData

class DepartmentItemMapper(
    private val agents: List<Agent>
) {

    suspend fun mapItem(item: DepartmentData): Department {
        return Department(
            id = item.id,
            name = item.name,
            agents = item.agents.mapNotNull { departmentAgent ->
                agents.firstOrNull { agent -> agent.id == departmentAgent.id }
            }
        )
    }
}
