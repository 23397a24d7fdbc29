/*
 * Loads the quizzes of a batch and the review of a quiz's latest attempt. Each request gets its
 * own result LiveData and error LiveData, so one screen's observer never sees the other request's
 * data. Both requests go through the private call helper, and disposeElements clears the shared
 * CompositeDisposable.
 */
package com.talnenia.connect.ui.parent.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.data.model.analysis.RespAttemptReview
import com.talnenia.connect.data.model.quiz.RespBatchQuizzes
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.retrofit.call
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/** The quizzes of a batch, and the review of a quiz's latest attempt. */
class QuizViewModel(private val userService: UserService) : ViewModel() {
    private val disposable = CompositeDisposable()
    /**
     * The batch result is nullable, so observers of quizResultForBatch must handle a null value.
     */
    private val quizzes = MutableLiveData<RespBatchQuizzes?>()
    private val quizzesError = MutableLiveData<String>()
    private val review = MutableLiveData<RespAttemptReview>()
    private val reviewError = MutableLiveData<String>()

    fun quizResultForBatch(): LiveData<RespBatchQuizzes?> = quizzes
    fun batchError(): LiveData<String> = quizzesError
    fun attemptReview(): LiveData<RespAttemptReview> = review
    fun attemptReviewError(): LiveData<String> = reviewError

    fun getAllQuizzesForBatch(batchId: String) =
        call(userService.getQuizzesForBatch(ApiUtils.bearer(), batchId), quizzesError) { quizzes.value = it }

    fun getAttemptReview(quizId: String) =
        call(userService.getQuizAttempt(ApiUtils.bearer(), quizId), reviewError) { review.value = it }

    /**
     * Passes the stream, a null, the chosen error LiveData and the success callback to the
     * imported call extension on disposable. Each public fetch only picks its endpoint, its error
     * stream and where its result is stored.
     */
    private fun <T> call(single: Single<T>, error: MutableLiveData<String>, ok: (T) -> Unit) =
        disposable.call(single, null, error, ok)

    /**
     * Clears rather than disposes, so the same instance can still take new requests afterwards.
     */
    fun disposeElements() = disposable.clear()
}
