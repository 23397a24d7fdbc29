/*
 * Callback that receives the adapter position of a clicked item.
 */
package com.talnenia.connect.utils

interface ChapterSelectListner {
    fun click(pos: Int)
}
