package com.talnenia.connect.model.selfonboarding

/** A batch open for self-registration, with the organisation it belongs to. */
class BatchesItem(val _id: String?, val name: String?, val orgName: String?, val orgId: String?, var isSelected: Boolean?)
