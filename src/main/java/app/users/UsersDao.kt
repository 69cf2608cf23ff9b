/*
 * Declares suspend storage calls for user and agent records plus a LiveData view of a user; clear
 * calls deleteUsers and then deleteAll, in that order.
 */
package app.users

import androidx.lifecycle.LiveData
import app.agent.AgentRecord
import app.user.ChatUser

interface UsersDao {

    suspend fun clear() {
        deleteUsers()
        deleteAll()
    }

    suspend fun insertAll(users: List<AgentRecord>)

    suspend fun insert(user: ChatUser)

    suspend fun deleteAll()

    suspend fun deleteUsers()

    suspend fun count(): Int

    fun observeUser(): LiveData<ChatUser?>

    suspend fun getAll(): List<AgentRecord>
}
