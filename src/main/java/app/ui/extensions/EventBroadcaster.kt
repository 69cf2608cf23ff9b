/*
 * Broadcasts event and state notifications as Intents: event type, optional screen and optional
 * data are put as extras, and a null context sends nothing.
 */
package app.ui.extensions

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.synevik.library.core.SyneVik
import java.util.HashMap

fun sendEvent(
    context: Context?,
    eventType: SyneVik.Event,
    screen: SyneVik.Screen? = null,
    data: Map<String, String?>? = null
) {
    val intent = Intent("HC_EVENTS").apply {
        putExtra("HC_EVENT_TYPE", eventType)
        screen?.let { putExtra("HC_SCREEN_TYPE", it) }
        // The data map is copied into a HashMap because the Intent extra needs a Serializable map.
        data?.let { putExtra("HC_EVENT_DATA", HashMap(it)) }
    }
    context?.sendBroadcast(intent)
}

fun sendEvent(
    context: Context?,
    eventType: SyneVik.Event,
    vararg pair: Pair<String, String>
) {
    // The pairs become the data map; with a duplicate key the last pair wins.
    sendEvent(context, eventType, data = pair.toMap())
}

fun sendEventWithParcelables(
    context: Context?,
    eventType: SyneVik.Event,
    data: Map<String, Parcelable>?
) {
    val intent = Intent("HC_EVENTS").apply {
        putExtra("HC_EVENT_TYPE", eventType)
        data?.let { putExtra("HC_EVENT_DATA", HashMap(it)) }
    }
    context?.sendBroadcast(intent)
}

fun sendState(
    context: Context?,
    state: SyneVik.State
) {
    // The broadcast is sent inside apply, after the state extra is set.
    Intent("HC_STATE").apply {
        putExtra("HC_STATE_TYPE", state)
        context?.sendBroadcast(this)
    }
}
