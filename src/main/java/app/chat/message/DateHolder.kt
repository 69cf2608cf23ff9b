package app.chat.message

import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat.format.formatMessage
import messages.ChatMessage
import app.chat3.ChatView
import com.synevik.agent2.R

class DateHolder(view: View, private val listener: ChatView) :
    RecyclerView.ViewHolder(view) {
    private val dateText: TextView

    init {
        dateText = view.findViewById(R.id.hc_date_text)
    }

    fun bind(message: ChatMessage) {
        dateText.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)
        // The date label uses the message, the current agent's id (null when getChatInfo() returns
        // null) and the agent looked up by the message id.
        dateText.text = formatMessage(itemView.context, message, listener.getChatInfo()?.id, listener.getChatById(message.id))
    }
}
