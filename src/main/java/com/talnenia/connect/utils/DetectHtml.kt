/*
 * Tells whether text contains an HTML tag or character entity.
 */
package com.talnenia.connect.utils

class DetectHtml {
    /**
     * Matches opening, closing or self-closing tags whose name starts with a letter, named
     * entities like &amp; and numeric ones like &#39;. So "a < b" does not match, but "x<br/>y"
     * does.
     */
    private val tag = Regex("</?[a-zA-Z][a-zA-Z0-9]*(\\s[^<>]*)?/?>|&[a-zA-Z]+;|&#\\d+;")

    fun isHtml(s: String): Boolean = tag.containsMatchIn(s)
}
