/*
 * Copies a message's tech data into a TechInfo. The agent comes from the first non-null of three
 * name fields, and the unit string becomes both a TimeUnit and a one-letter suffix.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.remote.messages.NTechData
import java.util.concurrent.TimeUnit
import messages.ChatMessage
import strings.firstChar
import strings.sanitize

class NTechToMessageTechMapper {

    /**
     * Only these four lowercase words match. Null or any other spelling gives null.
     */
    private fun toTimeUnit(s: String?): TimeUnit? {
        return when (s) {
            "hours" -> TimeUnit.HOURS
            "days" -> TimeUnit.DAYS
            "minutes" -> TimeUnit.MINUTES
            "seconds" -> TimeUnit.SECONDS
            else -> null
        }
    }

    suspend fun mapTech(data: NTechData): ChatMessage.TechInfo {
        return ChatMessage.TechInfo().apply {
            this@apply.agent = data.agent ?: data.targetAgentName ?: data.agentName
            rating = data.rating
            timeToClose = data.timeToClose?.sanitize().orEmpty()
            status = data.status
            agentId = data.agentId
            departmentName = data.departmentName
            departmentId = data.departmentId
            byUser = data.by
            timeToCloseValue = data.interval
            timeToCloseUnit = toTimeUnit(data.unit)
            snoozedUntil = data.snoozedUntil.value
            // For example, interval 3 with unit "hours" gives "3h", and interval 3 with a null
            // unit gives "3".
            timeToCloseShortUnit =
                "${data.interval}${data.unit?.firstChar() ?: ""}"
        }
    }
}
