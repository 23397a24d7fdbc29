package com.talnenia.connect.retrofit

import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransChart
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransactions
import com.talnenia.connect.admin.model.feedashboard.RespPendingFees
import com.talnenia.connect.admin.model.feedashboard.RespTotalRevenue
import com.talnenia.connect.firebase.RespCallEndpoint
import com.talnenia.connect.model.ResponseMessage
import io.reactivex.Single
import retrofit2.Call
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
    @GET("fees/{range}/revenue")
    fun getTotalFeeRevenue(@Header("Authorization") token: String, @Path("range") range: String): Single<RespTotalRevenue>

    @GET("fees/{range}/pending")
    fun getPendingFees(@Header("Authorization") token: String, @Path("range") range: String): Single<RespPendingFees>

    @POST("fees/{range}/notify")
    fun notifyPendingFeeStudents(@Header("Authorization") token: String, @Path("range") range: String): Single<ResponseMessage>

    @GET("fees/{range}/transactions")
    fun getFeeTransactions(
        @Header("Authorization") token: String, @Path("range") range: String, @Query("count") count: Int?
    ): Single<RespFetchFeeTransactions>

    @GET("fees/{range}/chart")
    fun getFeeTransactionChart(@Header("Authorization") token: String, @Path("range") range: String): Single<RespFetchFeeTransChart>

    // area: notification

    // area: parent

    // area: pendingrequest

    // area: batch

    // area: content

    // area: feedback

    // area: quiz
}
