// Stand-in for the KaTeX math view library's katex.hourglass.in.mathlib.MathView, which no registry here serves:
// a WebView that shows the text it is given as a page. The library's KaTeX rendering of TeX is left out.
package katex.hourglass.`in`.mathlib

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class MathView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    fun setDisplayText(text: String) {
        loadDataWithBaseURL(null, "<html><body>$text</body></html>", "text/html", "UTF-8", null)
    }
}
