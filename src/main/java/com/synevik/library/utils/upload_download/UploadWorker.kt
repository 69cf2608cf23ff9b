/*
 * Uploads one message attachment as a WorkManager job. enqueue packs the attachment, cid and chat
 * id into input data and schedules a one-time request. doWork rebuilds those values and calls
 * startUpload, which reads the whole file into memory, wraps it in a multipart body that reports
 * write progress as work progress, and sends it through the injected repository. The server's file
 * details become success output, and any exception becomes failure output carrying the file name
 * and error message.
 */
package com.synevik.library.utils.upload_download

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import attachments.MessageAttachment
import attachment.MessageAttachmentMapper
import app.chat.config.ChatConfigHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.remote.RemoteRepository
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID

internal class UploadWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {
    /**
     * Resolved lazily on first use, from the Koin application that getKoin returns.
     */
    private val api: RemoteRepository by inject()

    companion object {
        fun enqueue(context: Context, uri: MessageAttachment, cid: String, chatId: Int?): UUID {
            val data = MessageAttachmentMapper.toData(uri, cid, chatId)

            val uploadRequest = OneTimeWorkRequest.Builder(UploadWorker::class.java)
                .setInputData(data).build()

            WorkManager.getInstance(context)
                .beginWith(uploadRequest)
                .enqueue()

            // Callers use this id to observe the progress and output data set in startUpload.
            return uploadRequest.id
        }
    }

    private fun createRequestBody(mimeType: String?, bytes: ByteArray): RequestBody {
        return RequestBody.create(MediaType.parse(mimeType), bytes)
    }

    private fun createProgressBody(
        mimeType: String?,
        bytes: ByteArray,
        emitter: (progress: Float) -> Unit
    ): RequestBody {
        return ProgressRequestBody(createRequestBody(mimeType, bytes)) { written, length ->
            Logger.log("WRITE_PROGRESS", "written: $written length: $length")
            // Fraction of bytes written, e.g. 512 of 2048 gives 0.25; a zero length makes the
            // float division give NaN or Infinity instead of throwing.
            val progress = (written / length.toFloat())
            Logger.log("WRITE_PROGRESS", "progress: $progress")
            emitter(progress)
        }
    }

    private fun createMultipart(
        fileName: String,
        mimeType: String?,
        bytes: ByteArray,
        emitter: (progress: Float) -> Unit
    ): MultipartBody.Part {
        // The part is sent under the form field "file". The name is URL-encoded here, and the name
        // the server returns is decoded after the upload.
        return MultipartBody.Part.createFormData(
            "file",
            URLEncoder.encode(fileName, "utf-8"),
            createProgressBody(mimeType, bytes, emitter)
        )
    }

    private suspend fun startUpload(
        attachment: MessageAttachment,
        cid: String?,
        chatId: Int?
    ): Result = coroutineScope {
        try {
            val inputStream = context.contentResolver.openInputStream(attachment.uri)
            // A null stream makes error throw IllegalStateException, which the catch below turns
            // into a failure result.
            val bytes = inputStream?.use { it.readBytes() } ?: error("Can't read file")
            val part = createMultipart(
                attachment.fileName ?: "",
                attachment.mimeType,
                bytes
            ) { progress ->
                launch {
                    // The callback cannot suspend, so setProgress runs in a child coroutine.
                    // Because it belongs to coroutineScope, startUpload does not return until
                    // these updates finish.
                    val progressData = workDataOf(
                        "progress" to progress,
                        "fileName" to attachment.fileName,
                        "chatId" to chatId
                    )
                    setProgress(progressData)
                }
            }

            val response = api.uploadFile(part)

            var originalFilename = response.originalFilename
            withContext(Dispatchers.IO) {
                try {
                    // Reverses the encoding done in createMultipart; if decoding throws, the name
                    // is kept as received.
                    originalFilename = URLDecoder.decode(originalFilename, "UTF-8")
                } catch (e: Exception) {
                    // keep the name as received
                }
            }

            // A null chatId is stored as -1 and a missing byte count as 0, so readers should treat
            // those values as absent.
            val data = Data.Builder()
                .putInt("chatId", chatId ?: -1)
                .putString("cid", cid)
                .putString("originalFilename", originalFilename)
                .putString("url", response.url)
                .putString("format", response.format)
                .putString("cdnName", response.publicId)
                .putLong("bytes", response.bytes ?: 0)
                .putString("mimeType", attachment.mimeType)
                .build()
            Result.success(data)
        } catch (e: Exception) {
            // Catches every Exception, including network and server errors from uploadFile, so the
            // job fails rather than retries.
            Log.e("HCLog", "Upload error: ${e.localizedMessage}")
            e.printStackTrace()

            val data = workDataOf(
                "fileName" to attachment.fileName,
                "chatId" to chatId,
                "message" to e.localizedMessage
            )
            Result.failure(data)
        }
    }

    /**
     * Points KoinComponent at the chat configuration's Koin instance, so inject resolves from it.
     */
    override fun getKoin(): Koin = ChatConfigHolder.koinApplication

    override suspend fun doWork(): Result {
        val data = inputData

        val attachment = MessageAttachmentMapper.fromData(data, context)
        // A missing chatId is read as -1, not null, so it flows on as -1.
        val chatId = data.getInt("chatId", -1)
        val cid = data.getString("cid")

        return startUpload(attachment, cid, chatId)
    }
}
