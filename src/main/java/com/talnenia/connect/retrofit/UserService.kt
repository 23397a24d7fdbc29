package com.talnenia.connect.retrofit

import com.talnenia.connect.admin.model.notification.RespRecipients
import com.talnenia.connect.admin.model.notification.RespSendNotification
import com.talnenia.connect.admin.model.notification.RespSentNotifications
import com.talnenia.connect.admin.model.notification.RespTemplateNotifications
import com.talnenia.connect.admin.model.notification.RespUploadBanner
import com.talnenia.connect.firebase.RespCallEndpoint
import com.talnenia.connect.model.ResponseMessage
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

interface UserService {
    @GET
    fun callEndpointFromBR(@Header("Authorization") bearerToken: String, @Url url: String): Call<RespCallEndpoint>

    // area: selfonboarding

    // area: profile

    // area: feedashboard

    // area: notification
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

    // area: parent

    // area: pendingrequest

    // area: batch

    // area: content

    // area: feedback

    // area: quiz
}
