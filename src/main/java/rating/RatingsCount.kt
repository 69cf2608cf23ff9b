/*
 * Holds poor, average and great rating counts, read from JSON keys of the same names, each zero by
 * default.
 */
package rating

import com.google.gson.annotations.SerializedName

data class NKbRatingsCount constructor(

        @SerializedName("poor")
        val poor: Int = 0,

        @SerializedName("average")
        val average: Int = 0,

        @SerializedName("great")
        val great: Int = 0
)
