package com.talnenia.connect.retrofit

import com.talnenia.connect.firebase.RespCallEndpoint
import com.talnenia.connect.model.ResponseMessage
import com.talnenia.connect.model.payment.RespSubscriptionPkg
import com.talnenia.connect.model.profile.ReqModifyEmailPassword
import com.talnenia.connect.model.profile.RespProfile
import retrofit2.http.PUT
import retrofit2.http.Path
import com.talnenia.connect.model.selfonboarding.BatchesItem
import com.talnenia.connect.model.selfonboarding.RespStudentDetails
import com.talnenia.connect.model.selfonboarding.RespVerifyOtp
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

interface UserService {
    @GET
    fun callEndpointFromBR(@Header("Authorization") bearerToken: String, @Url url: String): Call<RespCallEndpoint>

    // area: selfonboarding
    @GET("selfonboarding/batches")
    fun getOrgBatches(@Header("Authorization") token: String): Single<List<BatchesItem>>

    @POST("selfonboarding/otp/verify")
    fun verifyOtp(@Header("Authorization") token: String, @Body body: Map<String, String>): Single<RespVerifyOtp>

    @GET("selfonboarding/student")
    fun findStudent(@Header("Authorization") token: String, @Query("orgId") orgId: String,
                    @Query("phone") phone: String): Single<RespStudentDetails>

    @POST("selfonboarding/register")
    fun selfRegisterParent(@Header("Authorization") token: String,
                           @Body body: Map<String, @JvmSuppressWildcards Any>): Single<ResponseMessage>

    // area: profile
    @POST("otp/send")
    fun sendOtp(@Header("Authorization") token: String, @Body body: Map<String, String>): Single<ResponseMessage>

    @PUT("profile/update")
    fun updateEmailAndPhone(@Header("Authorization") token: String, @Body body: ReqModifyEmailPassword): Call<ResponseMessage>

    @GET("profile/{userId}")
    fun getProfile(@Header("Authorization") token: String, @Path("userId") userId: String): Single<RespProfile>

    @GET("subscription/packages")
    fun getSubscriptionPackages(@Header("Authorization") token: String): Single<List<RespSubscriptionPkg>>

    // area: feedashboard

    // area: notification

    // area: parent

    // area: pendingrequest

    // area: batch

    // area: content

    // area: feedback

    // area: quiz
}
