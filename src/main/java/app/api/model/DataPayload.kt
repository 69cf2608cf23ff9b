/*
 * Gson model holding an optional string map under "data"; hasData checks non-empty.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class DataPayload {
    @SerializedName("data")
    private var data: Map<String, String>? = null
        private set
    fun hasData(): Boolean = !data.isNullOrEmpty()

}
