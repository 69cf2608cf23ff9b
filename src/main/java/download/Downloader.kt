/*
 * Queues downloads with the system DownloadManager into the public Downloads directory and reports
 * completion to a DownloadListener. startDownload stores each enqueued id with its target File and
 * marks redirect ids. The receiver, active between register and unregister, looks up finished ids
 * in those records. Marked downloads become a FileProvider content URI passed to
 * onDownloadComplete, and unmarked ones go to onDownloadUnknown.
 */
package download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import app.ui.extensions.DateTimeUtils.formatWithZone
import app.ui.extensions.getMimeType
import app.filepicker.PickerState
import java.io.File

class Downloader(private val context: Context?, private val fileName: String? = PickerState.pickerSearchProvider) {

    /**
     * Target file of every download enqueued by this instance, keyed by the DownloadManager id;
     * ids absent here are ignored on completion.
     */
    private val downloadFiles: MutableMap<Long, File> = mutableMapOf()
    private val downloadIds: MutableList<Long> = mutableListOf()
    var listener: DownloadListener? = null

    fun startDownload(url: String, name: String?, shouldRedirect: Boolean) {
        if (context == null) {
            return
        }
        try {
            // Without a name the last URL segment is used, e.g. "docs/guide.pdf" gives
            // "guide.pdf"; a URL ending in a slash gives a blank name and falls back to the
            // formatted current time.
            val fileName = name ?: url.substringAfterLast("/")
            var timeStamp = if (fileName.isBlank()) System.currentTimeMillis().formatWithZone() else fileName
            // Replace characters that are not allowed in file names
            timeStamp = timeStamp.replace("([?:\"*/<> ])".toRegex(), "_")
            // Same path that setDestinationInExternalPublicDir writes to, kept so the receiver can
            // build a URI for it.
            val receiverFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), timeStamp)
            val request = DownloadManager.Request(Uri.parse(url))
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
                .setNotificationVisibility(if (shouldRedirect) DownloadManager.Request.VISIBILITY_VISIBLE else DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, timeStamp)
                .setTitle(timeStamp)
                .setDescription("Downloading")
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val downloadId = downloadManager.enqueue(request)
            downloadFiles[downloadId] = receiverFile
            if (shouldRedirect) {
                downloadIds.add(downloadId)
            }
        } catch (e: Exception) {
            // Failures are printed and reported to the listener.
            e.printStackTrace()
            listener?.onDownloadFailed()
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (context == null) {
                return
            }
            // A missing extra gives -1; any id not enqueued by startDownload finds no file below
            // and is ignored.
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            val file = downloadFiles[downloadId]
            if (file == null) {
                return
            }
            if (downloadIds.contains(downloadId)) {
                // fileName here is the constructor property, used as the FileProvider authority;
                // when it is null no URI is built and the download is reported as failed.
                val uri = fileName?.let {
                    FileProvider.getUriForFile(context, it, file)
                }
                if (uri != null) {
                    listener?.onDownloadComplete(uri, file.name.getMimeType())
                } else {
                    listener?.onDownloadFailed()
                }
            } else {
                listener?.onDownloadUnknown()
            }
        }
    }

    fun register() {
        // Must run before a download finishes, or its completion broadcast is missed.
        context?.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    fun unregister() {
        context?.unregisterReceiver(receiver)
    }

    interface DownloadListener {
        fun onDownloadFailed()
        fun onDownloadUnknown()
        fun onDownloadComplete(uri: Uri, fileName: String)
    }
}
