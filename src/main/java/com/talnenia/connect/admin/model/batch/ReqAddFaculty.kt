/*
 * Request body that BatchViewModel sends through addFaculty or addFacultyWithEmail; of its fields
 * only phone may be null.
 */
package com.talnenia.connect.admin.model.batch

data class ReqAddFaculty(
    val batchId: String,
    val extras: ExtrasFaculty,
    val name: String,
    val organization: String,
    val type: String,
    val password: String,
    val phone: String?,
    val email: String,
    val role: Int,
    val code: String
)
