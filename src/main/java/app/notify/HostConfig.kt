package app.notify

import android.content.Context
import android.content.pm.PackageManager

var host = "example"
    private set

fun String.buildSiteUrl(): String {
    return "https://" + this + ".supportdesk." + host
}

fun String.buildApiUrl(): String {
    return "https://" + this + ".supportdesk." + host
}

fun loadHost(context: Context) {
    val manager = context.packageManager
    val info = manager.getApplicationInfo(
        context.packageName,
        PackageManager.GET_META_DATA
    )
    // Falls back to "example" when the key is absent.
    host = info.metaData.getString("com.synevik.agent.HOST") ?: "example"
}
