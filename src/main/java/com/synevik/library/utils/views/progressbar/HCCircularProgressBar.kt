/*
 * The init block turns on indeterminate mode whatever the attributes say. The default style
 * attribute is the platform's progressBarStyle.
 */
package com.synevik.library.utils.views.progressbar

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Round, indeterminate progress spinner.
 */
class HCCircularProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        isIndeterminate = true
    }
}
