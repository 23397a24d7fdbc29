/*
 * A license record keyed by email, with an active flag; both fields may be null.
 */
package com.talnenia.connect.admin.model.parent

class RespZoomLicense(val email: String?, val active: Boolean?)
