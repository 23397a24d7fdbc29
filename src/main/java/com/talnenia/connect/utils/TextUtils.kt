package com.talnenia.connect.utils

import java.text.NumberFormat
import java.util.Locale

object TextUtils {
    private val oneTimeCode = Regex("\\b(\\d{4,6})\\b")

    fun getInitials(name: String): String =
        name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
            .joinToString("") { it.substring(0, 1).uppercase(Locale.getDefault()) }

    fun getIndianCurrencyFormat(amount: Double): String =
        NumberFormat.getCurrencyInstance(Locale("en", "IN")).format(amount)

    fun parseOneTimeCode(message: String?): String =
        message?.let { oneTimeCode.find(it)?.groupValues?.get(1) } ?: ""
}
