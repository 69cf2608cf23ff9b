package app.push

import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields are private with no accessors here. id starts at 0; type and token start at null.
 */
class AuthData {
    @c_2("id")
    private var id = 0
    @c_2("type")
    private var type: String? = null
    @c_2("token")
    private var token: String? = null
}
