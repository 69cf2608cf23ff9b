package attachment

import android.content.Context
import android.net.Uri
import androidx.work.Data
import attachments.MessageAttachment

/** Carries a picked file into an upload worker's input data and back. */
object MessageAttachmentMapper {

    fun toData(attachment: MessageAttachment, cid: String, chatId: Int?): Data =
        Data.Builder()
            .putString("uri", attachment.uri.toString())
            .putString("cid", cid)
            .putInt("chatId", chatId ?: -1)
            .build()

    fun fromData(data: Data, context: Context): MessageAttachment =
        MessageAttachment(context, Uri.parse(data.getString("uri")))
}
