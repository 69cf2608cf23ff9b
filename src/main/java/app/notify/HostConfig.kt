package app.notify

import android.content.Context
import android.content.pm.PackageManager

var host = "example"
    private set

fun String.buildSiteUrl(): String {
    return hostUrl("https://" + this + ".supportdesk." + host)
}

fun String.buildApiUrl(): String {
    return hostUrl("https://" + this + ".supportdesk." + host)
}

// A host given as a URL (a local server) is used as it is, followed by [path]; otherwise [built]
fun hostUrl(built: String, path: String = ""): String =
    if (host.startsWith("http")) host.trimEnd('/') + path else built

/** A setting: the system property of [key], else the manifest's meta-data of that name. */
fun setting(context: Context, key: String): String? {
    val manager = context.packageManager
    val info = manager.getApplicationInfo(
        context.packageName,
        PackageManager.GET_META_DATA
    )
    return System.getProperty(key) ?: info.metaData?.get(key)?.toString()
}

fun loadHost(context: Context) {
    // Falls back to "example" when the key is absent.
    host = setting(context, "com.synevik.agent.HOST") ?: "example"
}
