/*
 * Maps numeric status ids to color and string resources and wraps the known ids in StatusInfo
 * objects.
 */
package app.status

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.synevik.agent2.R

class StatusInfo(
    var statusId: Int,
    @ColorRes var colorRes: Int,
    @StringRes var stringRes: Int
) {
    companion object StatusMapper {
        /**
         * Returns null both for a null id and for an id outside 1 to 6.
         */
        fun createStatusInfo(statusId: Int?): StatusInfo? = statusId?.let { id ->
            getStatusResources(id)?.let { StatusInfo(id, it.first, it.second) }
        }

        /**
         * Only ids 1 through 5 are visited, so status 6 never appears and the list always has five
         * entries.
         */
        fun listStatuses(): List<StatusInfo> {
            val nonBlockers = mutableListOf<StatusInfo>()
            for (i in 1..5) {
                getStatusResources(i)?.let { nonBlockers.add(StatusInfo(i, it.first, it.second)) }
            }
            return nonBlockers
        }

        /**
         * Yields a Pair whose first value is the color resource and whose second is the string
         * resource, or null for an unknown id.
         */
        fun getStatusResources(statusId: Int?) = when (statusId) {
            1 -> R.color.colorNew to R.string.status_new
            2 -> R.color.colorOpen to R.string.status_open
            3 -> R.color.colorPending to R.string.status_pending
            4 -> R.color.colorOnHold to R.string.status_on_hold
            5 -> R.color.colorClosed to R.string.status_closed
            6 -> R.color.colorNoCommunication to R.string.status_no_communication
            else -> null
        }
    }
}
