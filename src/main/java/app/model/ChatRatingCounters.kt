/*
 * Holds rating tallies read from JSON, each count defaulting to zero when the key is absent.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ChatRatingCounters(
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("great")
    val great: Int = 0,
    @SerializedName("average")
    val average: Int = 0,
    @SerializedName("poor")
    val poor: Int = 0
)
