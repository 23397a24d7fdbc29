package com.talnenia.connect.admin.model.content

import java.io.Serializable

/** A video class. */
class RespFetchVideoBatch(val _id: String?, val name: String?) : Serializable
