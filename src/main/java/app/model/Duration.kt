/*
 * Describes an interval with a length, a unit string and a long flag.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class Duration(
    @SerializedName("is_long")
    val isLong: Boolean = false,
    @SerializedName("interval")
    val interval: Int = 0,
    @SerializedName("unit")
    val unit: String = ""
)
