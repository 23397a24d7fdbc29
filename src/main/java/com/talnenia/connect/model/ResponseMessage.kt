/*
 * Shared answer of many endpoints: just the server's message, possibly null.
 */
package com.talnenia.connect.model

class ResponseMessage(val message: String?)
