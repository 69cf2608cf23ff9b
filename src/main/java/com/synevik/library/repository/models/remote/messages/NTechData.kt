package com.synevik.library.repository.models.remote.messages

import com.synevik.library.repository.models.time.TimeData
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field except snoozedUntil may be null; snoozedUntil falls back to a default TimeData.
 */
data class NTechData(
    @c_2("agentName")
    val agentName: String? = null,

    @c_2("by")
    val by: String? = null,

    @c_2("agentId")
    val agentId: Int? = null,

    @c_2("departmentName")
    val departmentName: String? = null,

    @c_2("departmentId")
    val departmentId: Int? = null,

    @c_2("agent")
    val agent: String? = null,

    @c_2("rating")
    val rating: Int? = null,

    @c_2("interval")
    val interval: Int? = null,

    @c_2("unit")
    val unit: String? = null,

    @c_2("time_to_close")
    val timeToClose: String? = null,

    @c_2("snoozedUntil")
    val snoozedUntil: TimeData = TimeData(),

    @c_2("status")
    val status: Int? = null
) {
    var targetAgentName: String? = null
}
