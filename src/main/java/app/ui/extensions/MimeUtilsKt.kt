package app.ui.extensions

import java.util.Locale

fun String.getMimeType() :String{
    val extensionTemplate = "(?:\\!\\[[\\w ]*\\][\\(]?)?((?:http[s]?:\\/\\/)?[\\S]+\\.(?:png|jpg|jpeg|gif|svg))[\\)]?[\\S]*"
    val extensionRegex = extensionTemplate.toRegex()
    return extensionRegex.find(lowercase(Locale.ROOT))?.let {
        "image/*"
    } ?: run {
        "file/*"
    }
}
