/*
 * A parent's message with its id and its reply strings; every field is nullable.
 */
package com.talnenia.connect.admin.model.parent

class RespParentMessage(val _id: String?, val message: String?, val replies: List<String>?)
