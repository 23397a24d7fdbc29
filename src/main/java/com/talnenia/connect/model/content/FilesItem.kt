package com.talnenia.connect.model.content

import java.io.Serializable

/** A row of a content list: a folder or file ("folder", "viewable", "file"), a section or a lecture (url = video). */
class FilesItem(val _id: String?, val name: String?, val type: String?, val url: String?) : Serializable
