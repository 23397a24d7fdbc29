/*
 * Starts a quiz attempt, which returns the quiz's questions, and sends each answer of that attempt
 * to the server. Each request has a result LiveData and an error LiveData, which QuizActivity
 * observes. Both requests go through the private call helper, and disposeElements clears the
 * shared CompositeDisposable.
 */
package com.talnenia.connect.ui.parent.instructions.quiz

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.data.model.quiz.RespQuizQuestions
import com.talnenia.connect.data.model.quiz.RespSubmittedResponse
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.retrofit.call
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/** Starts an attempt (the quiz's questions) and sends each answer of it. */
class QuizFetchViewModel(private val userService: UserService) : ViewModel() {
    private val disposable = CompositeDisposable()
    private val questions = MutableLiveData<RespQuizQuestions>()
    private val questionsError = MutableLiveData<String>()
    /**
     * The reply to a submitted answer is nullable, and QuizActivity ignores a null reply.
     */
    private val submitted = MutableLiveData<RespSubmittedResponse?>()
    private val submitError = MutableLiveData<String>()

    fun quizQuestions(): LiveData<RespQuizQuestions> = questions
    fun quizQuestionsError(): LiveData<String> = questionsError
    fun submittedResponse(): LiveData<RespSubmittedResponse?> = submitted
    /**
     * Despite its name, this exposes submitError, the error from sending an answer; a failed
     * attempt start goes to quizQuestionsError instead.
     */
    fun attemptIdError(): LiveData<String> = submitError

    fun fetchQuizQuestions(quizId: String) =
        call(userService.startQuizAttempt(ApiUtils.bearer(), quizId), questionsError) { questions.value = it }

    /**
     * The map is sent exactly as given. QuizActivity passes a copy of each queued body to this
     * method.
     */
    fun sendResponseToServer(map: HashMap<String, Any>) =
        call(userService.sendQuizResponse(ApiUtils.bearer(), map), submitError) { submitted.value = it }

    /**
     * Passes the stream, a null, the chosen error LiveData and the success callback to the
     * imported call extension on disposable.
     */
    private fun <T> call(single: Single<T>, error: MutableLiveData<String>, ok: (T) -> Unit) =
        disposable.call(single, null, error, ok)

    fun disposeElements() = disposable.clear()
}
