package com.talnenia.connect.retrofit

import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.model.content.RespLectureStats
import com.talnenia.connect.firebase.RespCallEndpoint
import com.talnenia.connect.model.ResponseMessage
import com.talnenia.connect.model.content.FilesItem
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path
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

    // area: batch

    // area: content
    @GET("content/{kind}")
    fun fetchContent(@Header("Authorization") token: String, @Path("kind") kind: String): Single<List<FilesItem>>

    @GET("content/classes")
    fun fetchVideoClasses(@Header("Authorization") token: String): Single<List<RespFetchVideoBatch>>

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

    // area: feedback

    // area: quiz
}
