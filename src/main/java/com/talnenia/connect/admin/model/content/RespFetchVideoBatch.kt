package com.talnenia.connect.admin.model.content

/** A video class. */
class RespFetchVideoBatch(val _id: String?, val name: String?)
