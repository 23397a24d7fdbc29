package com.talnenia.connect.retrofit

import com.talnenia.connect.admin.model.batch.ReqAddFaculty
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.model.pendingrequest.RespFetchStudentPendingRequests
import com.talnenia.connect.admin.model.feedback.ReqAdminFeedback
import com.talnenia.connect.admin.model.feedback.RespFeedbackMessage
import com.talnenia.connect.admin.model.feedback.RespFetchAdminFeedbackV2
import com.talnenia.connect.admin.model.feedback.ResponsesItem
import com.talnenia.connect.firebase.RespCallEndpoint
import com.talnenia.connect.model.ResponseMessage
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface UserService {
    @GET
    fun callEndpointFromBR(@Header("Authorization") bearerToken: String, @Url url: String): Call<RespCallEndpoint>

    // area: selfonboarding

    // area: profile

    // area: feedashboard

    // area: notification

    // area: parent

    // area: pendingrequest
    @GET("admin/pending-requests/students")
    fun fetchStudentPendingRequests(@Header("Authorization") token: String): Single<RespFetchStudentPendingRequests>

    @POST("admin/pending-requests/students/{action}")
    fun actOnStudentPendingRequests(
        @Header("Authorization") token: String, @Path("action") action: String,
        @Query("userId") userId: String?, @Query("all") all: Boolean
    ): Single<ResponseMessage>

    // area: batch
    @GET("admin/batch/{batchId}/students")
    fun fetchStudentsInBatch(@Header("Authorization") token: String, @Path("batchId") batchId: String): Single<RespStudentsInBatch>

    @GET("admin/batch/{batchId}/students/{studentId}")
    fun fetchBatchStudent(
        @Header("Authorization") token: String, @Path("batchId") batchId: String, @Path("studentId") studentId: String
    ): Single<RespStudentsInBatch.Users>

    @POST("admin/batch/faculty")
    fun addFaculty(@Header("Authorization") token: String, @Body request: ReqAddFaculty): Single<ResponseMessage>

    @POST("admin/batch/faculty/email")
    fun addFacultyWithEmail(@Header("Authorization") token: String, @Body request: ReqAddFaculty): Single<ResponseMessage>

    // area: content

    // area: feedback
    @GET("feedback/admin/v2")
    fun fetchAdminFeedbackV2(@Header("Authorization") token: String): Single<RespFetchAdminFeedbackV2>

    @POST("feedback/admin/v2")
    fun storeAdminFeedbackV2(
        @Header("Authorization") token: String, @Body responses: ArrayList<ResponsesItem>
    ): Single<RespFeedbackMessage>

    @POST("feedback/admin")
    fun submitFeedback(@Header("Authorization") token: String, @Body body: ReqAdminFeedback): Single<RespFeedbackMessage>

    // area: quiz
}
