package com.talnenia.connect.admin.model.batch

import java.io.Serializable

class RespStudentsInBatch(val students: List<User>?) {
    /** A student's place in the batch; users is the student. */
    class User(val users: Users?) : Serializable

    class Users(val _id: String?, val name: String?, val phone: String?) : Serializable
}
