/*
 * Request body carrying an organisation id; the field is mutable and defaults to null.
 */
package com.talnenia.connect.admin.model.feedback

class ReqAdminFeedback(var orgId: String? = null)
