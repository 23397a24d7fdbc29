/*
 * Formats epoch milliseconds as text in three fixed US-locale patterns: a day-month-year date, a
 * 24-hour time, and an ISO-style timestamp.
 */
package com.talnenia.connect.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun getFormattedDate(millis: Long): String =
    SimpleDateFormat("dd MMM yyyy", Locale.US).format(Date(millis))

fun getHHmm(millis: Long): String =
    SimpleDateFormat("HH:mm", Locale.US).format(Date(millis))

fun getUTCdateWithTimeZone(millis: Long): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).format(Date(millis))
