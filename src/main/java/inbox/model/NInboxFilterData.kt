/*
 * One value that a filter's condition compares against; null when absent from the JSON.
 */
package inbox.model

import com.google.gson.annotations.SerializedName

class NInboxFilterData(
    @SerializedName("value") val value: String? = null,
)
