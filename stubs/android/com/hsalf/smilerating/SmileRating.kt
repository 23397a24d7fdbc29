// Stand-in for the smiley rating library's com.hsalf.smilerating.SmileRating (1.x API), which no registry here
// serves. Written from the app's callers: five tappable faces, index 0 (worst) to 4 (best); the listener gets the
// index and whether that face was already the selected one.
package com.hsalf.smilerating

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

class SmileRating @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun interface OnSmileySelectionListener {
        fun onSmileySelected(smiley: Int, reselected: Boolean)
    }

    private var listener: OnSmileySelectionListener? = null
    private var selected = -1

    init {
        listOf("\uD83D\uDE20", "\uD83D\uDE41", "\uD83D\uDE10", "\uD83D\uDE42", "\uD83D\uDE00").forEachIndexed { i, face ->
            addView(TextView(context).apply {
                text = face
                textSize = 32f
                gravity = Gravity.CENTER
                alpha = 0.4f
                setOnClickListener { select(i) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    private fun select(index: Int) {
        val reselected = index == selected
        selected = index
        for (i in 0 until childCount) getChildAt(i).alpha = if (i == index) 1f else 0.4f
        listener?.onSmileySelected(index, reselected)
    }

    fun setOnSmileySelectionListener(listener: OnSmileySelectionListener) {
        this.listener = listener
    }
}
