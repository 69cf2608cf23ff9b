/*
 * Treats a Firebase message as this SDK's push only when its data map has non-null type, app,
 * sender and organization entries.
 */
package app.synevik.viewmodel

import com.google.firebase.messaging.RemoteMessage

fun RemoteMessage.isSyneVikMessage(): Boolean =
    data["type"] != null &&
            data["app"] != null &&
            data["type"] != null &&
            data["sender"] != null &&
            data["organization"] != null
