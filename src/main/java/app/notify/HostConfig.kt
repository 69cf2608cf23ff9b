package app.notify

import android.content.Context
import android.content.pm.PackageManager

var host = "example"
    private set

fun String.buildSiteUrl(): String {
    return hostUrl("https://" + this + ".supportdesk." + host)
}

fun String.buildApiUrl(): String {
    return "https://" + this + ".supportdesk." + host
}

// A host given as a URL (a local server) is used as it is, followed by [path]; otherwise [built]
fun hostUrl(built: String, path: String = ""): String =
    if (host.startsWith("http")) host.trimEnd('/') + path else built

fun loadHost(context: Context) {
    val manager = context.packageManager
    val info = manager.getApplicationInfo(
        context.packageName,
        PackageManager.GET_META_DATA
    )
    // A system property of the same name wins; falls back to "example" when the key is absent.
    host = System.getProperty("com.synevik.agent.HOST")
        ?: info.metaData.getString("com.synevik.agent.HOST") ?: "example"
}
