/*
 * Text view forced to the default normal typeface after construction, replacing any font its XML
 * attributes set.
 */
package com.talnenia.connect.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class RegularTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        typeface = Typeface.DEFAULT
    }
}
