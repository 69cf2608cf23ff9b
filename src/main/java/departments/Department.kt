package departments

import app.chat.Agent

/** A department of the organization with its agents. */
class Department(
    var id: Int = 0,
    var name: String = "",
    var agents: List<Agent> = emptyList(),
)
