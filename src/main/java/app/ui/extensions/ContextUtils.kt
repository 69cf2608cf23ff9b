/*
 * Helpers that take a Context and act through Android system services for toasts, notification
 * channels and push display, clipboard, mail, dial and browser intents, app and device info,
 * keyboard, permissions and status bar styling. Toasts flow from showThemedToast through getColor
 * into showToast, which builds a ThemedToast. A push message is wrapped in HCPushDataModel and
 * sent as an ordered broadcast that ends in a NotificationReceiver, and clearNotifications trims
 * that receiver's shared messages map alongside the system notifications. Platform calls are gated
 * on Build.VERSION.SDK_INT so older devices take a fallback or do nothing.
 */
package app.ui.extensions

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.synevik.viewmodel.NotificationReceiver
import app.ui.toast.ThemedToast
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.core.SyneVik
import com.synevik.library.core.options.design.HCSystemAlertsTheme
import com.synevik.library.repository.models.push.HCPushDataModel
import kotlin.math.roundToInt

object ContextUtils {

/**
 * A non-null theme always resolves its background color resource, but the text color only when the
 * theme sets one; a null theme passes null for both colors.
 */
fun showThemedToast(
    context: Context,
    text: String? = null,
    @StringRes textRes: Int? = null,
    duration: Int = Toast.LENGTH_LONG,
    theme: HCSystemAlertsTheme?
) = showToast(
    context = context,
    text = text,
    textRes = textRes,
    duration = duration,
    backgroundColor = theme?.let { getColor(context, it.toastsBackgroundColor) },
    textColor = theme?.toastsTextColor?.let { getColor(context, it) },
)

fun showToast(
    context: Context,
    text: String? = null,
    @StringRes textRes: Int? = null,
    duration: Int = Toast.LENGTH_LONG,
    backgroundColor: Int? = null,
    textColor: Int? = null
) {
    // A string resource wins over the literal text; when both are null the toast is given a null
    // message.
    val message = textRes?.let { context.getString(it) } ?: text
    ThemedToast(context).apply {
        applyStyle(ThemedToast.Style(backgroundColor, textColor))
        setText(message)
        setDuration(duration)
        show()
    }
}

@TargetApi(Build.VERSION_CODES.O)
fun createNotificationChannel(context: Context, channelId: String, @StringRes channelNameId: Int) {
    // TargetApi only silences lint, so this runtime check is what turns the call into a no-op
    // below Android O.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val mNotificationManager = (context.getSystemService(Context.NOTIFICATION_SERVICE)) as NotificationManager
        // A channel with the same id is left as it is, so repeated calls neither duplicate it nor
        // change its settings.
        if (mNotificationManager.notificationChannels.firstOrNull { it.id == channelId } == null) {
            val notification =
                NotificationChannel(channelId, context.getString(channelNameId), NotificationManager.IMPORTANCE_HIGH).also {
                    it.enableLights(true)
                    it.enableVibration(true)
                    // Clearing the sound makes the channel silent while lights, vibration and the
                    // badge stay on.
                    it.setSound(null, null)
                    it.setShowBadge(true)
                    it.lightColor = Color.GRAY
                    it.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
                }
            mNotificationManager.createNotificationChannel(notification)
        }
    }
}

fun getColor(context: Context, @ColorRes colorRes: Int): Int = context.resolveColor(colorRes)

fun copyToClipboard(context: Context, text: String, onCopied: (() -> Unit)? = null) {
    // If the service is not a ClipboardManager nothing is copied and onCopied is not called.
    val clipboard = (context.getSystemService(Context.CLIPBOARD_SERVICE)) as? ClipboardManager
    val clip = ClipData.newPlainText("HCMessageText", text)
    if (clipboard != null) {
        clipboard.setPrimaryClip(clip)
        onCopied?.invoke()
    }
}

/**
 * Converts through scaleDimension, so the result is rounded to whole pixels.
 */
fun dpToPx(context: Context, dp: Int): Int = scaleDimension(context, dp.toFloat())

fun sendEmail(context: Context, email: String?, subject: String? = null, body: String? = null) {
    // The separator becomes "&" once a subject is added, so the body is the first or the second
    // query parameter; subject "Hi" and body "Yo" give "mailto:<encoded
    // email>?subject=Hi&body=Yo".
    var sb = StringBuilder("mailto:" + Uri.encode(email))
    var separator = "?"
    subject?.let {
        sb.append(separator).append("subject=").append(Uri.encode(subject))
        separator = "&"
    }
    body?.let {
        sb.append(separator).append("body=").append(Uri.encode(body))
    }
    val uriText: String = sb.toString()

    val intent = Intent(Intent.ACTION_SENDTO).apply {
        data = Uri.parse(uriText)
    }
    // startActivity throws ActivityNotFoundException when no installed app handles the intent.
    context.startActivity(intent)
}

fun getAppVersionInfo(context: Context): Map<String, String> {
    val packageInfo = context.getPackageManager().getPackageInfo(context.applicationContext.packageName, 0)

    // longVersionCode exists only from Android P; older releases read the int versionCode.
    val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        packageInfo.longVersionCode.toString()
    } else {
        packageInfo.versionCode.toString()
    }
    val versionName = packageInfo.versionName
    val packageName = context.applicationContext.packageName
    // For example "13 (SDK: 33)".
    val androidVersionName = Build.VERSION.RELEASE + " (SDK: ${Build.VERSION.SDK_INT})"
    val phoneModel = Build.MANUFACTURER + " " + Build.MODEL

    return mapOf(
        "version_code" to versionCode,
        "version_name" to versionName,
        "package_name" to packageName,
        "version_android" to androidVersionName,
        "phone" to phoneModel
    )
}

fun Context.isNetworkConnected(): Boolean {
    val activeNetworkInfo = this.connectivityManager().activeNetworkInfo

    // No active network is reported as not connected.
    return activeNetworkInfo != null && activeNetworkInfo.isConnected
}

fun Context.connectivityManager() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

fun getLocale(context: Context): String {
    val configuration = context.resources.configuration
    // From Android N the first entry of the locale list is used, for example "en_US".
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        configuration.locales[0].toString()
    } else {
        configuration.locale.toString()
    }
}

fun scaleDimension(context: Context, value: Float): Int {
    // densityDpi / 160 is the density scale: 16 at 480 dpi gives 48, and 10 at 420 dpi gives
    // 26.25, rounded to 26.
    val dimension = value * (context.resources.displayMetrics.densityDpi / 160f)
    val dimensionInDp = dimension.roundToInt()
    return dimensionInDp
}

/**
 * Without the JvmName this extension and hideKeyboard(Context) would compile to the same JVM
 * signature on this object.
 */
@JvmName("hideKeyboardOf")
fun Context.hideKeyboard() = hideKeyboard(this)

fun hideKeyboard(context: Context) {
    val activity = context as? AppCompatActivity ?: (context as? Fragment)?.activity
    // Returns with no effect when no activity is found or no view holds focus.
    val activityNonNull = activity ?: return
    val currentFocus = activityNonNull.currentFocus ?: return
    // Focus is cleared before the soft input is hidden, so the view no longer holds it.
    currentFocus.clearFocus()
    val inputManager = (activityNonNull.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE)) as InputMethodManager
    inputManager.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

fun clearNotifications(context: Context, notificationId: Int? = null, clearAll: Boolean = false) {
    val notificationManager = (context.getSystemService(Context.NOTIFICATION_SERVICE)) as NotificationManager
    // A null id cancels every system notification; the shared messages map is emptied only when
    // clearAll is set, so a null id without clearAll leaves it untouched. clearNotifications(ctx,
    // 5) cancels notification 5 and deletes key 5.
    if (notificationId == null) {
        notificationManager.cancelAll()
    } else {
        notificationManager.cancel(notificationId)
    }
    if (clearAll) {
        NotificationReceiver.getMessagesMap().clear()
    } else {
        notificationId?.let { NotificationReceiver.getMessagesMap().delete(it) }
    }
}

/**
 * Passes a null id with clearAll, so both cancelAll and the map clear run.
 */
fun clearAllNotifications(context: Context) = clearNotifications(context, clearAll = true)

fun showNotification(context: Context, message: RemoteMessage, actionPaths: List<Intent>?) {
    val hcDataModel = HCPushDataModel(message)
    hcDataModel.toString().let {
        Log.d("showNotification", it)
    }
    sendCustomerBroadcast(context, hcDataModel, actionPaths)
}

fun sendCustomerBroadcast(context: Context, message: HCPushDataModel, actionPaths: List<Intent>? = null) {
    val notifDeliveredIntent = Intent("com.synevik.sdk.ANDROID.customer")
    notifDeliveredIntent.putExtra("data", message)
    // NotificationReceiver is the final result receiver, so it runs after every other receiver of
    // this action, starting from RESULT_OK; no receiver permission is required.
    context.sendOrderedBroadcast(
        notifDeliveredIntent,
        null,
        NotificationReceiver(actionPaths),
        null,
        Activity.RESULT_OK,
        null,
        null
    )
}

/**
 * A null context is not alive, an Application always is, an Activity is until it is destroyed, and
 * any other Context counts as alive.
 */
fun isContextAlive(context: Context?) = context?.run {
    if (this is Application) return true

    if (this is Activity) {
        !isDestroyed
    } else true
} ?: false

fun dialPhone(context: Context, phone: String?) {
    val callIntent = Intent()
    callIntent.action = Intent.ACTION_DIAL
    // The number is put into the tel: URI without encoding.
    callIntent.data = Uri.parse("tel:$phone")
    context.startActivity(callIntent)
}

fun openPoweredByLink(context: Context) =
    openUrl(context, "https://synevik.com/?utm_chatState=synevik-state-chat&utm_source=HC_chat&utm_medium=HC_Android_SDK&utm_term=app_link&utm_campaign=powered_by_link_in_chat")

fun openUrl(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW).apply {
        // The URL is rewritten by TextUtils2.withHttpScheme before parsing, while the event below
        // reports the URL as given.
        data = Uri.parse(TextUtils2.withHttpScheme(url))
    }

    context.startActivity(intent)
    // The event is sent only after startActivity returns, so no event follows a failed launch.
    sendEvent(context, SyneVik.Event.ON_ANY_OTHER_URL, data = mapOf("HC_URL" to url))
}

fun requestStoragePermissions(fragment: Fragment, requestCode: Int) {
    // Below Android Q both read and write storage are requested, from Q only read;
    // hasStoragePermissions checks the same sets.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        fragment.requestPermissions(
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            requestCode
        )
    } else {
        fragment.requestPermissions(
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            requestCode
        )
    }
}

fun hasStoragePermissions(context: Context) =
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    } else {
        hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

fun hasPermissions(context: Context, vararg permission: String) =
    permission.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

fun setStatusBarColor(context: Context, color: Int) {
    val activity = context as? AppCompatActivity ?: (context as? Fragment)?.activity
    val activityNonNull = activity ?: return
    // Returns when the window has no decor view yet.
    activityNonNull.window?.decorView ?: return

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        activityNonNull.window?.statusBarColor = color
    }
}

fun setLightStatusBarIcons(context: Context) {
    val activity = context as? AppCompatActivity ?: (context as? Fragment)?.activity
    val activityNonNull = activity ?: return

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val decorView = activityNonNull.findViewById<View>(android.R.id.content)
        // The light-status-bar flag is ORed in so the content view keeps its other system UI
        // flags.
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
}
