/*
 * Reads a JSON primitive's string form as an Int: "42" or 42 give 42; "4.2", objects or missing
 * keys give null.
 */
package app.ui.extensions

import com.google.gson.JsonObject

fun JsonObject.getIntegerOrNull(key: String): Int? {
    val element = this.get(key)
    val primitive = if (element?.isJsonPrimitive == true) element.asString else null
    return primitive?.toIntOrNull()
}
