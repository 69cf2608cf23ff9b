/*
 * Maps each NotificationSound to a SelectableType through one NotificationMapper, so the result
 * has the same size and order.
 */
package app.mappers

import app.agent.selection.SelectableType
import app.notification.sound.NotificationSound

class NotificationListMapper {
    suspend fun map(list: List<NotificationSound>): List<SelectableType> {
        val mapper = NotificationMapper()
        return list.map { mapper.map(it) }
    }
}
