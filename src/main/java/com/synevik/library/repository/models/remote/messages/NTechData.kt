/*
 * Carries a tech message's details, such as agent, department, rating, an interval with its unit,
 * and a snooze time, mapped from JSON by Gson. Every mapped field except snoozedUntil is nullable,
 * and snoozedUntil defaults to a fresh TimeData.
 */
package com.synevik.library.repository.models.remote.messages

import com.synevik.library.repository.models.time.TimeData
import com.google.gson.annotations.SerializedName

data class NTechData(
    @SerializedName("agentName")
    val agentName: String? = null,

    @SerializedName("by")
    val by: String? = null,

    @SerializedName("agentId")
    val agentId: Int? = null,

    @SerializedName("departmentName")
    val departmentName: String? = null,

    @SerializedName("departmentId")
    val departmentId: Int? = null,

    @SerializedName("agent")
    val agent: String? = null,

    @SerializedName("rating")
    val rating: Int? = null,

    @SerializedName("interval")
    val interval: Int? = null,

    @SerializedName("unit")
    val unit: String? = null,

    @SerializedName("time_to_close")
    val timeToClose: String? = null,

    @SerializedName("snoozedUntil")
    val snoozedUntil: TimeData = TimeData(),

    @SerializedName("status")
    val status: Int? = null
) {
    /**
     * This field has no SerializedName and sits outside the constructor, so the data class's
     * equals, hashCode, copy and toString ignore it.
     */
    var targetAgentName: String? = null
}
