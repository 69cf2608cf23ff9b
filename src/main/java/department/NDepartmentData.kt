/*
 * Gson model of one department with its id, name and list of agents.
 */
package department

import app.chat.Agent
import com.google.gson.annotations.SerializedName

data class NDepartmentData(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("agents")
    val agents: List<Agent> = emptyList()
)
