/*
 * One mutable answer entry keyed by question index and type; as a data class, equality compares
 * all three fields.
 */
package com.talnenia.connect.admin.model.feedback

data class ResponsesItem(var index: Int? = null, var type: String? = null, var response: String? = null)
