/*
 * Gson DTO for a duration, read from the unit, is_long and interval keys.
 */
package app.model.dto

import com.google.gson.annotations.SerializedName

open class Duration {
    
    @SerializedName("unit")
    private var unit: String? = null
    
    @SerializedName("is_long")
    private var isLong = false
    
    @SerializedName("interval")
    private var interval = 0
}
