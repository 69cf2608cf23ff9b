/*
 * Holds id, type and token under Gson JSON keys; all three fields are private and have no
 * accessors.
 */
package app.push

import com.google.gson.annotations.SerializedName

class AuthData {
    @SerializedName("id")
    private var id = 0
    @SerializedName("type")
    private var type: String? = null
    @SerializedName("token")
    private var token: String? = null
}
