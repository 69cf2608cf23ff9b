package app.country

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * Flag drawables are named flag_<country code in lower case>. A null code, or one without such a
 * drawable, gives null.
 */
object CountryFlags {
    fun getFlagDrawable(context: Context, countryCode: String?): Drawable? {
        val id = countryCode?.let {
            context.resources.getIdentifier("flag_" + it.lowercase(), "drawable", context.packageName)
        } ?: 0
        return if (id != 0) ContextCompat.getDrawable(context, id) else null
    }
}
