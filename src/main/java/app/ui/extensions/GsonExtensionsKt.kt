package app.ui.extensions

import com.google.gson.JsonObject

fun JsonObject.getIntegerOrNull(key: String): Int? {
    val element = this.r(key)
    // A missing key or a value that is not an integer yields null instead of throwing.
    val primitive = if (element?.l() == false) element.h() else null
    return primitive?.toIntOrNull()
}
