/*
 * Gson model of a users list and meta block; absent fields fall back to empty defaults.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class AgentsResponse(
    @SerializedName("users")
    val users: List<NAgent> = emptyList(),
    @SerializedName("meta")
    val meta: Meta = Meta()
) {
    override fun toString(): String = "NAgentsResponse(users=$users, meta=$meta)"
}
