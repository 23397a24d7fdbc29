/*
 * Shows one piece of text full screen in a MathView with pinch zoom. The text is rendered as LaTeX
 * when the "isLatex" extra is true, and otherwise as an HTML page, which is wrapped first if it
 * has no markup.
 */
package com.talnenia.connect.utils.zoomwebview

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import katex.hourglass.`in`.mathlib.MathView
import org.koin.android.ext.android.inject

/** Shows the text of extra "web view zoom" full screen and zoomable: as math when "isLatex", else as a page. */
class ZoomWebViewActivity : AppCompatActivity() {
    private val utils: Utils by inject()
    private val detectHtml: DetectHtml by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = MathView(this)
        setContentView(view)
        view.settings.builtInZoomControls = true
        // Built-in zoom is on but the on-screen buttons are hidden, so zooming works by pinch
        // only.
        view.settings.displayZoomControls = false
        view.settings.javaScriptEnabled = true
        val text = intent.getStringExtra("web view zoom") ?: ""
        // A missing "isLatex" extra reads as null, which is not true, so the text takes the HTML
        // path.
        if (intent.getSerializableExtra("isLatex") == true) view.setDisplayText(text)
        else view.loadDataWithBaseURL(null, if (detectHtml.isHtml(text)) text else utils.getHtmlString(text), "text/html", null, null)
    }
}
