/*
 * Gson wrapper for the users array; users stays null when the key is missing.
 */
package app.model.dto

import com.google.gson.annotations.SerializedName

class UsersResponse {
    @SerializedName("users")
    val users: List<User>? = null
}
