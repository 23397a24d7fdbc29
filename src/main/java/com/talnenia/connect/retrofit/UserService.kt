/*
 * Retrofit description of the server endpoints, turned into a live client by ApiUtils with Gson
 * conversion and RxJava 2 adapters. Each method takes the Authorization header as an argument,
 * which callers fill with ApiUtils.bearer(); the Retrofit builder adds no header of its own.
 * Single methods send one request per subscription and emit the parsed body, or fail with an
 * HttpException on a non-2xx status, whose error body errorMessage reads. The two Call methods are
 * run by their callers directly, and paths are relative to the base URL ApiUtils reads from
 * settings.
 */
package com.talnenia.connect.retrofit

import com.google.gson.JsonArray
import com.talnenia.connect.admin.model.batch.ReqAddFaculty
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.model.content.RespLectureStats
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransChart
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransactions
import com.talnenia.connect.admin.model.feedashboard.RespPendingFees
import com.talnenia.connect.admin.model.feedashboard.RespTotalRevenue
import com.talnenia.connect.admin.model.feedback.ReqAdminFeedback
import com.talnenia.connect.admin.model.feedback.RespFeedbackMessage
import com.talnenia.connect.admin.model.feedback.RespFetchAdminFeedbackV2
import com.talnenia.connect.admin.model.feedback.ResponsesItem
import com.talnenia.connect.admin.model.notification.RespRecipients
import com.talnenia.connect.admin.model.notification.RespSendNotification
import com.talnenia.connect.admin.model.notification.RespSentNotifications
import com.talnenia.connect.admin.model.notification.RespTemplateNotifications
import com.talnenia.connect.admin.model.notification.RespUploadBanner
import com.talnenia.connect.admin.model.parent.RespFetchAllParentsOfStudent
import com.talnenia.connect.admin.model.parent.RespParentMessage
import com.talnenia.connect.admin.model.parent.RespZoomLicense
import com.talnenia.connect.admin.model.pendingrequest.RespFetchStudentPendingRequests
import com.talnenia.connect.data.model.analysis.RespAttemptReview
import com.talnenia.connect.data.model.quiz.RespBatchQuizzes
import com.talnenia.connect.data.model.quiz.RespQuizQuestions
import com.talnenia.connect.data.model.quiz.RespSubmittedResponse
import com.talnenia.connect.firebase.RespCallEndpoint
import com.talnenia.connect.model.ResponseMessage
import com.talnenia.connect.model.content.FilesItem
import com.talnenia.connect.model.payment.RespSubscriptionPkg
import com.talnenia.connect.model.profile.ReqModifyEmailPassword
import com.talnenia.connect.model.profile.RespProfile
import com.talnenia.connect.model.selfonboarding.BatchesItem
import com.talnenia.connect.model.selfonboarding.RespStudentDetails
import com.talnenia.connect.model.selfonboarding.RespVerifyOtp
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface UserService {
    @GET
    fun callEndpointFromBR(@Header("Authorization") bearerToken: String, @Url url: String): Call<RespCallEndpoint>

    // self-registration
    @GET("selfonboarding/batches")
    fun getOrgBatches(@Header("Authorization") token: String): Single<List<BatchesItem>>

    /**
     * The body map becomes a flat JSON object, and an HTTP error status fails the Single instead
     * of yielding a RespVerifyOtp.
     */
    @POST("selfonboarding/otp/verify")
    fun verifyOtp(@Header("Authorization") token: String, @Body body: Map<String, String>): Single<RespVerifyOtp>

    /**
     * Both values are URL-encoded into the query, giving selfonboarding/student?orgId=…&phone=….
     */
    @GET("selfonboarding/student")
    fun findStudent(@Header("Authorization") token: String, @Query("orgId") orgId: String,
                    @Query("phone") phone: String): Single<RespStudentDetails>

    @POST("selfonboarding/register")
    fun selfRegisterParent(@Header("Authorization") token: String,
                           @Body body: Map<String, @JvmSuppressWildcards Any>): Single<ResponseMessage>

    // profile
    @POST("otp/send")
    fun sendOtp(@Header("Authorization") token: String, @Body body: Map<String, String>): Single<ResponseMessage>

    /**
     * Returns a Call, so the caller decides whether to execute it on the current thread or enqueue
     * it.
     */
    @PUT("profile/update")
    fun updateEmailAndPhone(@Header("Authorization") token: String, @Body body: ReqModifyEmailPassword): Call<ResponseMessage>

    /**
     * Path values are URL-encoded, so a slash in userId becomes %2F instead of starting a new path
     * segment.
     */
    @GET("profile/{userId}")
    fun getProfile(@Header("Authorization") token: String, @Path("userId") userId: String): Single<RespProfile>

    @GET("subscription/packages")
    fun getSubscriptionPackages(@Header("Authorization") token: String): Single<List<RespSubscriptionPkg>>

    // fee dashboard
    @GET("fees/{range}/revenue")
    fun getTotalFeeRevenue(@Header("Authorization") token: String, @Path("range") range: String): Single<RespTotalRevenue>

    /**
     * The fee endpoints all put the same caller-chosen range string into the path, so one value is
     * used across the revenue, pending, notify, transactions and chart requests.
     */
    @GET("fees/{range}/pending")
    fun getPendingFees(@Header("Authorization") token: String, @Path("range") range: String): Single<RespPendingFees>

    /**
     * This POST has no parameters beyond the header and the path, so Retrofit sends an empty
     * request body.
     */
    @POST("fees/{range}/notify")
    fun notifyPendingFeeStudents(@Header("Authorization") token: String, @Path("range") range: String): Single<ResponseMessage>

    /**
     * A null count leaves the query out. A null count gives fees/{range}/transactions, and a count
     * of 10 gives fees/{range}/transactions?count=10.
     */
    @GET("fees/{range}/transactions")
    fun getFeeTransactions(
        @Header("Authorization") token: String, @Path("range") range: String, @Query("count") count: Int?
    ): Single<RespFetchFeeTransactions>

    @GET("fees/{range}/chart")
    fun getFeeTransactionChart(@Header("Authorization") token: String, @Path("range") range: String): Single<RespFetchFeeTransChart>

    // notifications
    @GET("notification/banners")
    fun getNotificationBanners(@Header("Authorization") token: String): Single<List<String>>
    @POST("notification/banners/upload")
    fun uploadNotificationBanner(@Header("Authorization") token: String, @Body body: Map<String, String>): Single<RespUploadBanner>
    @GET("notification/recipients")
    fun getNotificationRecipients(@Header("Authorization") token: String): Single<RespRecipients>
    @POST("notification/send")
    fun sendNotification(@Header("Authorization") token: String, @Body body: Map<String, String?>): Single<RespSendNotification>
    @GET("notification/sent")
    fun getSentNotifications(@Header("Authorization") token: String): Single<List<RespSentNotifications>>
    @GET("notification/templates")
    fun getTemplateNotifications(@Header("Authorization") token: String): Single<List<RespTemplateNotifications>>
    @DELETE("notification/templates/{id}")
    fun deleteNotificationTemplate(@Header("Authorization") token: String, @Path("id") id: String): Single<ResponseMessage>

    // parents
    @POST("parent/meeting-requests/{id}/schedule")
    fun scheduleRequestedCall(@Header("Authorization") token: String, @Path("id") meetingId: String, @Body body: Map<String, String>): Single<ResponseMessage>

    /**
     * Returns the raw Gson JsonArray, so the caller walks the elements itself instead of getting
     * typed objects.
     */
    @GET("parent/batches/active")
    fun fetchActiveBatches(@Header("Authorization") token: String): Single<JsonArray>

    @GET("parent/zoom-licenses")
    fun fetchZoomLicenses(@Header("Authorization") token: String): Single<List<RespZoomLicense>>

    @POST("parent/calls")
    fun scheduleNewCall(@Header("Authorization") token: String, @Body body: Map<String, String>): Single<ResponseMessage>

    /**
     * Shares its path with sendParentMessage: GET with parentId lists the messages, and POST
     * creates one.
     */
    @GET("parent/messages")
    fun fetchParentMessages(@Header("Authorization") token: String, @Query("parentId") parentId: String): Single<List<RespParentMessage>>

    @POST("parent/messages")
    fun sendParentMessage(@Header("Authorization") token: String, @Body body: Map<String, String>): Single<ResponseMessage>

    @POST("parent/messages/{id}/reply")
    fun replyToParentMessage(@Header("Authorization") token: String, @Path("id") messageId: String, @Body body: Map<String, String>): Single<ResponseMessage>

    /**
     * AdminReportsViewModel.fetchParents uses this, and the same path with POST adds a parent.
     */
    @GET("parent/students/{id}/parents")
    fun fetchParentsOfStudent(@Header("Authorization") token: String, @Path("id") studentId: String): Single<List<RespFetchAllParentsOfStudent>>

    @POST("parent/students/{id}/parents")
    fun addParentOfStudent(@Header("Authorization") token: String, @Path("id") studentId: String, @Body body: Map<String, String>): Single<ResponseMessage>

    // pending requests
    @GET("admin/pending-requests/students")
    fun fetchStudentPendingRequests(@Header("Authorization") token: String): Single<RespFetchStudentPendingRequests>

    /**
     * PendingRequestsViewModel passes "approve" or "reject" as the action. A null userId is left
     * out of the query and all becomes "true" or "false", so rejecting one user posts
     * admin/pending-requests/students/reject?userId=<id>&all=false.
     */
    @POST("admin/pending-requests/students/{action}")
    fun actOnStudentPendingRequests(
        @Header("Authorization") token: String, @Path("action") action: String,
        @Query("userId") userId: String?, @Query("all") all: Boolean
    ): Single<ResponseMessage>

    // batches
    @GET("admin/batch/{batchId}/students")
    fun fetchStudentsInBatch(@Header("Authorization") token: String, @Path("batchId") batchId: String): Single<RespStudentsInBatch>

    /**
     * Both path values are encoded, and the answer parses as the nested RespStudentsInBatch.Users
     * type rather than the whole list model.
     */
    @GET("admin/batch/{batchId}/students/{studentId}")
    fun fetchBatchStudent(
        @Header("Authorization") token: String, @Path("batchId") batchId: String, @Path("studentId") studentId: String
    ): Single<RespStudentsInBatch.Users>

    @POST("admin/batch/faculty")
    fun addFaculty(@Header("Authorization") token: String, @Body request: ReqAddFaculty): Single<ResponseMessage>

    /**
     * Takes the same ReqAddFaculty body as addFaculty; only the path differs.
     */
    @POST("admin/batch/faculty/email")
    fun addFacultyWithEmail(@Header("Authorization") token: String, @Body request: ReqAddFaculty): Single<ResponseMessage>

    // content
    @GET("content/{kind}")
    fun fetchContent(@Header("Authorization") token: String, @Path("kind") kind: String): Single<List<FilesItem>>

    /**
     * This is a literal segment, so calling fetchContent with kind "classes" would hit this same
     * URL but parse the answer as a FilesItem list.
     */
    @GET("content/classes")
    fun fetchVideoClasses(@Header("Authorization") token: String): Single<List<RespFetchVideoBatch>>

    /**
     * Rename and delete share content/{kind}/{id}, and the HTTP method picks the operation.
     */
    @PUT("content/{kind}/{id}")
    fun renameContent(
        @Header("Authorization") token: String, @Path("kind") kind: String, @Path("id") id: String,
        @Body body: Map<String, String>
    ): Single<ResponseMessage>

    @DELETE("content/{kind}/{id}")
    fun deleteContent(
        @Header("Authorization") token: String, @Path("kind") kind: String, @Path("id") id: String
    ): Single<ResponseMessage>

    @GET("content/lectures/{id}/stats")
    fun fetchLectureStats(@Header("Authorization") token: String, @Path("id") id: String): Single<RespLectureStats>

    // feedback
    @GET("feedback/admin/v2")
    fun fetchAdminFeedbackV2(@Header("Authorization") token: String): Single<RespFetchAdminFeedbackV2>

    /**
     * The ArrayList is written as a JSON array body, while the GET on the same path reads the v2
     * feedback.
     */
    @POST("feedback/admin/v2")
    fun storeAdminFeedbackV2(
        @Header("Authorization") token: String, @Body responses: ArrayList<ResponsesItem>
    ): Single<RespFeedbackMessage>

    @POST("feedback/admin")
    fun submitFeedback(@Header("Authorization") token: String, @Body body: ReqAdminFeedback): Single<RespFeedbackMessage>

    // quizzes
    @GET("quizzes/batch/{batchId}")
    fun getQuizzesForBatch(@Header("Authorization") token: String, @Path("batchId") batchId: String): Single<RespBatchQuizzes>

    /**
     * Shares its path with getQuizAttempt. POST, sent with an empty body, starts an attempt and
     * returns its attemptId with the questions, while GET returns the review.
     */
    @POST("quiz/{quizId}/attempt")
    fun startQuizAttempt(@Header("Authorization") token: String, @Path("quizId") quizId: String): Single<RespQuizQuestions>

    @POST("quiz/response")
    fun sendQuizResponse(@Header("Authorization") token: String, @Body body: HashMap<String, Any>): Single<RespSubmittedResponse>

    @GET("quiz/{quizId}/attempt")
    fun getQuizAttempt(@Header("Authorization") token: String, @Path("quizId") quizId: String): Single<RespAttemptReview>
}
