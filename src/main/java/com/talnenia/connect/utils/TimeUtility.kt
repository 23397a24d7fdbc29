/*
 * Converts a server UTC timestamp to a readable local date and 12-hour time.
 */
package com.talnenia.connect.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object TimeUtility {
    fun getLocalFromUTC(utc: String?): String {
        // Null or empty input returns "", and text that does not fit the pattern comes back
        // unchanged.
        if (utc.isNullOrEmpty()) return ""
        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        // The parser reads the value as UTC, while the output formatter keeps the default time
        // zone.
        parser.timeZone = TimeZone.getTimeZone("UTC")
        return try {
            SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(parser.parse(utc)!!)
        } catch (e: ParseException) {
            utc
        }
    }
}
