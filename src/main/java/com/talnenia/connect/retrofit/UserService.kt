package com.talnenia.connect.retrofit

import com.google.gson.JsonArray
import com.talnenia.connect.admin.model.parent.RespFetchAllParentsOfStudent
import com.talnenia.connect.admin.model.parent.RespParentMessage
import com.talnenia.connect.admin.model.parent.RespZoomLicense
import com.talnenia.connect.firebase.RespCallEndpoint
import com.talnenia.connect.model.ResponseMessage
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Body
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
    @POST("parent/meeting-requests/{id}/schedule")
    fun scheduleRequestedCall(@Header("Authorization") token: String, @Path("id") meetingId: String, @Body body: Map<String, String>): Single<ResponseMessage>

    @GET("parent/batches/active")
    fun fetchActiveBatches(@Header("Authorization") token: String): Single<JsonArray>

    @GET("parent/zoom-licenses")
    fun fetchZoomLicenses(@Header("Authorization") token: String): Single<List<RespZoomLicense>>

    @POST("parent/calls")
    fun scheduleNewCall(@Header("Authorization") token: String, @Body body: Map<String, String>): Single<ResponseMessage>

    @GET("parent/messages")
    fun fetchParentMessages(@Header("Authorization") token: String, @Query("parentId") parentId: String): Single<List<RespParentMessage>>

    @POST("parent/messages/{id}/reply")
    fun replyToParentMessage(@Header("Authorization") token: String, @Path("id") messageId: String, @Body body: Map<String, String>): Single<ResponseMessage>

    @GET("parent/students/{id}/parents")
    fun fetchParentsOfStudent(@Header("Authorization") token: String, @Path("id") studentId: String): Single<List<RespFetchAllParentsOfStudent>>

    @POST("parent/students/{id}/parents")
    fun addParentOfStudent(@Header("Authorization") token: String, @Path("id") studentId: String, @Body body: Map<String, String>): Single<ResponseMessage>

    // area: pendingrequest

    // area: batch

    // area: content

    // area: feedback

    // area: quiz
}
