/*
 * A view holder with no binding logic; it only holds its view.
 */
package app.chat.message

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlainMessageHolder(view: View) : RecyclerView.ViewHolder(view)
