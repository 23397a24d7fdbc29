package com.talnenia.connect.retrofit

import com.talnenia.connect.firebase.RespCallEndpoint
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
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

    // area: feedback

    // area: quiz
}
