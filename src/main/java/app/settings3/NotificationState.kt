/*
 * Three notification modes that SharedPrefSettings derives from the stored snooze seconds.
 */
package app.settings3

enum class NotificationState {
    ON, OFF, SNOOZED
}
