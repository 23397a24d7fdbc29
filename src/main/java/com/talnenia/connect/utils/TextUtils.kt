/*
 * Text helpers: initials from a name, rupee amounts with Indian digit grouping, and a one-time
 * code pulled out of a message.
 */
package com.talnenia.connect.utils

import java.util.Locale

object TextUtils {
    private val oneTimeCode = Regex("\\b(\\d{4,6})\\b")

    /**
     * "red green blue" gives "RG". Blank input gives "", because the empty pieces are filtered
     * out.
     */
    fun getInitials(name: String): String =
        name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
            .joinToString("") { it.substring(0, 1).uppercase(Locale.getDefault()) }

    /** Rupees grouped the Indian way: the last three digits, then pairs (1,23,500.00). */
    fun getIndianCurrencyFormat(amount: Double): String {
        // 12345678.9 becomes "12345678.90". Its whole part minus the last three digits is "12345",
        // which is grouped in pairs from the right as "1,23,45", giving "₹1,23,45,678.90". -999.5
        // has no pairs and gives "-₹999.50".
        val fixed = String.format(Locale.US, "%.2f", Math.abs(amount))
        val whole = fixed.substringBefore('.')
        val pairs = whole.dropLast(3).reversed().chunked(2).joinToString(",").reversed()
        val grouped = if (pairs.isEmpty()) whole else pairs + "," + whole.takeLast(3)
        return (if (amount < 0) "-" else "") + "\u20B9" + grouped + "." + fixed.substringAfter('.')
    }

    /**
     * Returns the first standalone run of four to six digits, so "Code 48213 expires" gives
     * "48213". A seven-digit run has no word boundary inside it and is skipped. A null message or
     * no match gives "".
     */
    fun parseOneTimeCode(message: String?): String =
        message?.let { oneTimeCode.find(it)?.groupValues?.get(1) } ?: ""
}
