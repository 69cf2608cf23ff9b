package format

import android.widget.TextView
import app.chat.format.TextFormatter

/** The TextView form of TextFormatter.format, underlined links. */
fun TextView.formatLinks(
    color: Int,
    onLinkClick: (String) -> Unit,
    onEmailClick: (String) -> Unit,
    onPhoneClick: (String) -> Unit
) = TextFormatter.format(this, color, null, onLinkClick, onEmailClick, onPhoneClick)
