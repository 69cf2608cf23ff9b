/*
 * Pairs an optional agent with an optional Department session, both null by default.
 */
package app.status

import app.chat.Agent
import departments.Department

class AgentSession(val agent: Agent? = null, val session: Department? = null)
