package com.talnenia.connect.retrofit

import com.talnenia.connect.data.model.analysis.RespAttemptReview
import com.talnenia.connect.data.model.quiz.RespBatchQuizzes
import com.talnenia.connect.data.model.quiz.RespQuizQuestions
import com.talnenia.connect.data.model.quiz.RespSubmittedResponse
import com.talnenia.connect.firebase.RespCallEndpoint
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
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

    // area: parent

    // area: pendingrequest

    // area: batch

    // area: content

    // area: feedback

    // area: quiz
    @GET("quizzes/batch/{batchId}")
    fun getQuizzesForBatch(@Header("Authorization") token: String, @Path("batchId") batchId: String): Single<RespBatchQuizzes>

    @POST("quiz/{quizId}/attempt")
    fun startQuizAttempt(@Header("Authorization") token: String, @Path("quizId") quizId: String): Single<RespQuizQuestions>

    @POST("quiz/response")
    fun sendQuizResponse(@Header("Authorization") token: String, @Body body: HashMap<String, Any>): Single<RespSubmittedResponse>

    @GET("quiz/{quizId}/attempt")
    fun getQuizAttempt(@Header("Authorization") token: String, @Path("quizId") quizId: String): Single<RespAttemptReview>
}
