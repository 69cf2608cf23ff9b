/*
 * Maps each department record in order through one shared DepartmentItemMapper, so every
 * department looks up agents in the same list.
 */
package mappers

import app.chat.Agent
import departments.Department
import department.NDepartmentData as DepartmentData

class DepartmentItemsListMapper(
    private val agents: List<Agent>
) {

    suspend fun map(data: List<DepartmentData>): List<Department> {
        val mapper = DepartmentItemMapper(agents)

        return data.map { departmentItem ->
            mapper.mapItem(departmentItem)
        }
    }
}
