package department

import app.chat.Agent
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field has a default, so NDepartmentData() gives id 0, an empty name and no agents.
 */
data class NDepartmentData(
    @c_2("id")
    val id: Int = 0,
    @c_2("name")
    val name: String = "",
    @c_2("agents")
    val agents: List<Agent> = emptyList()
)
