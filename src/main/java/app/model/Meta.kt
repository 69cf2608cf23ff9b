/*
 * Wraps a Notify value under the JSON key notify, defaulting to Notify().
 */
package app.model

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("notify")
    val notify: Notify = Notify()
)
