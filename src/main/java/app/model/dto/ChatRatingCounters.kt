/*
 * Gson DTO for a user's chat rating counters (average, total, poor and great), each staying 0 when
 * its key is absent.
 */
package app.model.dto

import com.google.gson.annotations.SerializedName

open class ChatRatingCounters {
    @SerializedName("average")
    private var average = 0
    
    @SerializedName("total")
    private var total = 0
    
    @SerializedName("poor")
    private var poor = 0
    
    @SerializedName("great")
    private var great = 0
}
