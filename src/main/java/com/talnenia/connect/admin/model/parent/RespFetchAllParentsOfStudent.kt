/*
 * One parent of a student, given by id and name, both nullable.
 */
package com.talnenia.connect.admin.model.parent

class RespFetchAllParentsOfStudent(val parentId: String?, val parentName: String?)
