/*
 * Row click callbacks with empty default bodies, so an implementer overrides only the one it
 * needs.
 */
package com.talnenia.connect.admin.utility

interface EventListeners {
    fun click(pos: Int) {}
    fun onItemClick(position: Int) {}
}
