/*
 * Optional details for a faculty member, sent as the extras of ReqAddFaculty; every field may be
 * null.
 */
package com.talnenia.connect.admin.model.batch

data class ExtrasFaculty(
    val qualification: String?,
    val subject: String?,
    val experience: String?,
    val mobile: String?,
    val address: String?,
    val city: String?,
    val state: String?,
    val pincode: String?
)
