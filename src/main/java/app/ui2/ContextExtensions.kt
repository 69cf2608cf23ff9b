package app.ui2

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import androidx.annotation.AttrRes

fun Context.resolveThemeAttr(@AttrRes attrRes: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attrRes, typedValue, true)
    return typedValue.data
}

fun Context.dpToPx(dp: Int): Int {
    // Float division keeps the fractional density: 440 dpi / 160 gives 2.75, so 10 dp becomes 28 px.
    return Math.round(dp * resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())
}
