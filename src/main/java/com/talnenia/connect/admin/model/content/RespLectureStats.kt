/*
 * Views and viewers of one lecture, filled into VideoLectureListActivity's stats dialog.
 */
package com.talnenia.connect.admin.model.content

class RespLectureStats(val views: Int, val viewers: Int)
