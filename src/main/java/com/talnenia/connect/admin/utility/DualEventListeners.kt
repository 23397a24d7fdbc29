/*
 * Click callback that carries a row position plus a second integer telling which kind of click
 * happened.
 */
package com.talnenia.connect.admin.utility

interface DualEventListeners {
    fun click(position: Int, type: Int)
}
