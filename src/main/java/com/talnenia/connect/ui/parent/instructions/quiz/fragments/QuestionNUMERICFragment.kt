/*
 * Shows one numeric-answer quiz question as a page and submits the typed number when the user
 * moves to the next or previous question. onViewCreated reads the question and resume data from
 * the arguments, renders the body in a WebView, restores an earlier answer from the local DAO, and
 * wires a text watcher plus Next and Previous buttons. Every keystroke queues the answer in
 * QuizActivity's shared offline list and map. A Next or Previous tap sends it through
 * QuizFetchViewModel when QuizActivity.availability is true, or records it locally otherwise, then
 * posts NextQueEvent or PreviousQueEvent on EventBus. A one-second Rx counter, started and stopped
 * by setMenuVisibility, supplies the responseTime sent with each answer.
 */
package com.talnenia.connect.ui.parent.instructions.quiz.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chate.connect.R
import com.google.gson.GsonBuilder
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.quiz.Question
import com.talnenia.connect.data.model.quiz.QuizUserResponse
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PreviousQueEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

/**
 * Instances should come from newInstance, since onViewCreated reads all five argument keys with
 * requireArguments and casts them without null checks.
 */
class QuestionNUMERICFragment : Fragment() {
    /**
     * Set in onViewCreated before any listener is attached, so every click, keystroke and observer
     * callback sees this page's question.
     */
    private lateinit var question_data: Question
    private val utils: Utils by inject()
    lateinit var attemptedQuestionsList: List<String>
    lateinit var responselist: java.util.ArrayList<RespResumeQuiz>
    /**
     * Gate for sendNextResp: reset to 0 on each Next tap and raised to 1 by the first NextQueEvent
     * posted, so however many observers fire afterwards, one event goes out per tap.
     */
    var clickCount: Int = 0
    /**
     * Payload for Next and Previous; both methods overwrite the same seven keys, so it holds the
     * values of the latest tap.
     */
    private val map = HashMap<String, Any>()
    /**
     * Seconds counted while the page is visible; starting at 1 means responseTime is at least 1
     * even if no tick has happened yet.
     */
    private var timeTaken = 1
    /**
     * Holds the counter subscription from setMenuVisibility; prepNextResponse, prepPrevResponse
     * and their observers dispose it, which freezes timeTaken for this instance.
     */
    private val compositeDisposable = CompositeDisposable()
    private val detectHtml: DetectHtml by inject()
    private val quizFetchViewModel: QuizFetchViewModel by inject()
    private val applicationDao: ApplicationDao by inject()
    var sendNxt: Boolean = true
    /**
     * Gate for sendPrevResp: cleared after one PreviousQueEvent and set again only by
     * setUserVisibleHint when the page becomes visible.
     */
    var sendPrev: Boolean = true

    companion object {
        private const val QUESTION = "question_key"


        /**
         * position is the question number shown to the user;
         * lastElement marks the final question, whose next button reads "Finish"
         */
        fun newInstance(
                question: Question,
                position: Int,
                lastElement: Boolean,
                respList: java.util.ArrayList<RespResumeQuiz>, attemptedQuestionList: java.util.ArrayList<String>
        ): QuestionNUMERICFragment {
            val questionFragment = QuestionNUMERICFragment()
            val bundle = Bundle()
            // These keys must match the ones onViewCreated reads; the question and both lists go
            // in as Serializable.
            bundle.putSerializable(QUESTION, question)
            bundle.putInt("no", position)
            bundle.putBoolean("last_element", lastElement)
            bundle.putSerializable("option_list", respList)
            bundle.putSerializable("answered_list", attemptedQuestionList)
            questionFragment.arguments = bundle
            return questionFragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_question_numeric, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        question_data = requireArguments().getSerializable(QUESTION) as Question

        requireView().findViewById<TextView>(R.id.tv_queNo).text =
                requireArguments().getInt("no").toString()

        // Unchecked generic casts: element types are not verified here, so a list of the wrong
        // type fails only when an element is read.
        responselist = requireArguments().getSerializable("option_list") as java.util.ArrayList<RespResumeQuiz>
        attemptedQuestionsList =
                requireArguments().getSerializable("answered_list") as java.util.ArrayList<String>

        // Both buttons start visible; the first question then hides Previous below, and each tap
        // hides its own button until a result or the offline path shows it again.
        requireView().findViewById<RelativeLayout>(R.id.que_next).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = View.VISIBLE


        // JavaScript is on so script in the question HTML runs; the empty WebViewClient keeps link
        // navigation inside this WebView instead of handing it to another app.
        requireView().findViewById<WebView>(R.id.question_html).settings.defaultFontSize = 17
        requireView().findViewById<WebView>(R.id.question_html).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.question_html).webViewClient =
                object : WebViewClient() {}

        // Cleared before the DAO restore below, so a question with no saved answer leaves
        // storeAnswer empty rather than holding the previous page's answer.
        QuizActivity.storeAnswer = ""
        // Tapping the question number shows the optionId last saved for this question; nothing is
        // shown if no status row exists.
        requireView().findViewById<TextView>(R.id.tv_queNo).setOnClickListener {
            val quesData = applicationDao.getQuestionStatusById(question_data.id)
            if (quesData != null) {
                utils.showMessage(quesData.optionId)
            }


        }
        // The label changes only; the tap still goes through prepNextResponse like any other
        // question.
        if (requireArguments().getBoolean("last_element")) {
            requireView().findViewById<TextView>(R.id.tvQueNext).text = "Finish"

        }
        // Position 1 is the first question, so there is nothing to go back to.
        if (requireArguments().getInt("no") == 1) {
            requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = View.GONE
        }

        requireView().findViewById<RegularTextView>(R.id.question_type).text = question_data.questionType
        // Whichever page ran onViewCreated last owns these shared fields.
        QuizActivity.flagQuestionId = question_data.id
        QuizActivity.flagQuestionType = question_data.questionType


        QuizActivity.storeQuestionId = question_data.id
        QuizActivity.storeQuestionType = question_data.questionType

        // This page never selects options, so the shared option list is emptied.
        QuizActivity.storeOption.clear()

        // Status 1 is written after the server accepts an answer and 5 when it is kept locally, by
        // the methods below; either means a saved answer to restore. This runs before the
        // TextWatcher is attached, so restoring does not queue the answer again or overwrite
        // QuizActivity.questionId.
        val quesData = applicationDao.getQuestionStatusById(question_data.id)
        if (quesData != null) {
            if (quesData.ques_status == 1 || quesData.ques_status == 5) {
                requireView().findViewById<EditText>(R.id.user_answer)
                        .setText(quesData.optionId, TextView.BufferType.EDITABLE)
                QuizActivity.storeAnswer = quesData.optionId
            }
        }

        requireView().findViewById<EditText>(R.id.user_answer).typeface = utils.getRegularFont()


        // Runs only when the preference stored under this key is true. It requires responselist to
        // hold at least one element whose responses are non-null, or the index or the !! throws;
        // if several responses match this question, the last one's answer stays in the box.
        if (Prefs.getBoolean("false", false)) {
            if (attemptedQuestionsList.contains(question_data.id)) {
                for (data in responselist[0].responses!!) {
                    if (question_data.id == data.questionId) {
                        requireView().findViewById<EditText>(R.id.user_answer)
                                .setText(data.answer.toString(), TextView.BufferType.EDITABLE)
                    }
                }
            }
        }

        // Each change queues the current text through prepFinishResponse, so an answer typed but
        // never submitted is still in QuizActivity's offline list. Example: typing 4 then 2 calls
        // it with "4" and then "42"; the list ends with this id once and its map entry holds
        // answer "42".
        requireView().findViewById<EditText>(R.id.user_answer)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                            p0: CharSequence?,
                            p1: Int,
                            p2: Int,
                            p3: Int
                    ) {

                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        // Set on every keystroke, so the shared fields describe the most recently
                        // edited page.
                        QuizActivity.questionId = question_data.id
                        QuizActivity.questionType = "NUMERALSQUESTION"
                        QuizActivity.numeralsOption =
                                requireView().findViewById<EditText>(R.id.user_answer).text.toString()
                        prepFinishResponse(
                                requireView().findViewById<EditText>(R.id.user_answer).text.toString()
                        )
                        QuizActivity.storeAnswer =
                                requireView().findViewById<EditText>(R.id.user_answer).text
                                        .toString()
                    }

                    override fun afterTextChanged(p0: Editable?) {

                    }
                })

        // Hiding the button blocks a second tap until a server result, attemptIdError or the
        // offline path shows it again; clickCount is reset so this tap can post one NextQueEvent.
        requireView().findViewById<RelativeLayout>(R.id.que_next).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.que_next).visibility = View.INVISIBLE
            QuizActivity.questionId = question_data.id

            clickCount = 0
            prepNextResponse(requireView().findViewById<EditText>(R.id.user_answer).text.toString())
        }

        // Same as Next but without a counter reset: sendPrev limits this page to one
        // PreviousQueEvent until setUserVisibleHint resets it.
        requireView().findViewById<RelativeLayout>(R.id.que_prev).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = View.INVISIBLE
            QuizActivity.questionId = question_data.id
            prepPrevResponse(requireView().findViewById<EditText>(R.id.user_answer).text.toString())
        }


        // HTML bodies load as they are; plain text is first wrapped by utils.getHtmlString.
        if (detectHtml.isHtml(question_data.body)) {
            requireView().findViewById<WebView>(R.id.question_html).loadData(
                    question_data.body,
                    "text/html; charset=UTF-8",
                    null
            )
        } else {
            requireView().findViewById<WebView>(R.id.question_html).loadData(
                    utils.getHtmlString(question_data.body),
                    "text/html; charset=UTF-8",
                    null
            )
        }


    }


    /**
     * Each true call starts a one-second counter on the main thread that increments timeTaken;
     * every call first stops the one running, so a hidden page does not count. Once
     * compositeDisposable has been disposed, RxJava disposes any later add at once, so the counter
     * stays stopped for this instance.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        compositeDisposable.clear()
        if (menuVisible) {
            val disposable =
                    Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                            .subscribe { timeTaken++ }
            compositeDisposable.add(disposable)
        }
        super.setMenuVisibility(menuVisible)
    }


    /**
     * Fills the shared payload and submits it: online through QuizFetchViewModel, with the local
     * row written when a result arrives; offline as status 5 in the DAO plus an entry in
     * QuizActivity's offline list and map. NextQueEvent is posted on every path, and the counter
     * is stopped at the end whether or not a result has arrived.
     */
    private fun prepNextResponse(optionData: String) {
        // Gson turns the empty list into an empty JSON array, so options is [] in every payload
        // this page builds.
        val opt: ArrayList<String> = ArrayList()
        val gson = GsonBuilder().create()
        val optionsJsonArray = gson.toJsonTree(opt).asJsonArray
        map["attemptId"] = utils.getCurrentAttemptId()
        map["questionId"] = question_data.id
        map["questionType"] = question_data.questionType
        // The counter is disposed below, so a later tap on this instance sends the same value.
        map["responseTime"] = timeTaken
        map["answer"] = optionData
        map["options"] = optionsJsonArray
        map["quizId"] = utils.getCurrentQuizId()

        // A copy queued while typing by prepFinishResponse is pruned first, so the offline list
        // and map no longer hold this question once it goes to the server.
        if (QuizActivity.availability) {
            // Working copies: the entry is removed from them and the shared list and map are
            // refilled, with the same end result as removing it in place.
            val idList = ArrayList<String>()
            idList.addAll(QuizActivity.offlineIdList)
            val idMap = HashMap<String, Map<String, Any>>()
            idMap.putAll(QuizActivity.offlineAnswersMap)
            if (idList.contains(question_data.id)) {
                idMap.remove(question_data.id)
                idList.remove(question_data.id)

                QuizActivity.offlineIdList.clear()
                QuizActivity.offlineAnswersMap.clear()
                QuizActivity.offlineIdList.addAll(idList)
                QuizActivity.offlineAnswersMap.putAll(idMap)
                quizFetchViewModel.sendResponseToServer(map)
                // Registered with the fragment as owner on each tap, so observers from earlier
                // taps remain; clickCount keeps the result to one NextQueEvent per tap.
                quizFetchViewModel.submittedResponse()
                        .observe(this, { response ->
                            if (response != null) {
                                // Keyed by the questionId in the server response, not by this
                                // page's id.
                                val userResp = QuizUserResponse()
                                userResp.ques_id = response.questionId
                                userResp.optionId = optionData
                                userResp.ques_status = 1
                                applicationDao.updateUserResponse(userResp)

                                sendNextResp()
                                // The observer is tied to the fragment, not its view, so it can
                                // fire after the view is gone; the null check keeps requireView
                                // from throwing.
                                if (view?.findViewById<View?>(R.id.que_next) != null) {
                                    requireView().findViewById<RelativeLayout>(R.id.que_next).visibility = View.VISIBLE
                                }

                                if (!compositeDisposable.isDisposed) {
                                    compositeDisposable.dispose()
                                }
                            }
                        })
                // A failed attempt id still advances: the answer is saved as status 5 and
                // NextQueEvent is posted.
                quizFetchViewModel.attemptIdError().observe(this, {
                    val userResp = QuizUserResponse()
                    userResp.ques_id = question_data.id
                    userResp.optionId = optionData
                    userResp.ques_status = 5
                    applicationDao.updateUserResponse(userResp)

                    // Kept locally, as when offline, so the quiz moves on.
                    sendNextResp()
                    if (view?.findViewById<View?>(R.id.que_next) != null) {
                        requireView().findViewById<RelativeLayout>(R.id.que_next).visibility = View.VISIBLE
                    }
                })

            } else {
                // Nothing queued to prune; the send and both observers match the branch above.
                quizFetchViewModel.sendResponseToServer(map)
                quizFetchViewModel.submittedResponse()
                        .observe(this, { response ->
                            if (response != null) {
                                val userResp = QuizUserResponse()
                                userResp.ques_id = response.questionId
                                userResp.optionId = optionData
                                userResp.ques_status = 1
                                applicationDao.updateUserResponse(userResp)

                                sendNextResp()
                                if (view?.findViewById<View?>(R.id.que_next) != null) {
                                    requireView().findViewById<RelativeLayout>(R.id.que_next).visibility = View.VISIBLE
                                }

                                if (!compositeDisposable.isDisposed) {
                                    compositeDisposable.dispose()
                                }
                            }
                        })
                quizFetchViewModel.attemptIdError().observe(this, {
                    val userResp = QuizUserResponse()
                    userResp.ques_id = question_data.id
                    userResp.optionId = optionData
                    userResp.ques_status = 5
                    applicationDao.updateUserResponse(userResp)

                    // Kept locally, as when offline, so the quiz moves on.
                    sendNextResp()
                    if (view?.findViewById<View?>(R.id.que_next) != null) {
                        requireView().findViewById<RelativeLayout>(R.id.que_next).visibility = View.VISIBLE
                    }
                })
            }


        } else {
            // Status 5 marks an answer kept locally; onViewCreated restores it like status 1.
            val userResp = QuizUserResponse()
            userResp.ques_id = question_data.id
            userResp.optionId = optionData
            userResp.ques_status = 5
            applicationDao.updateUserResponse(userResp)

            // All three branches end with the id in offlineIdList once and offlineAnswersMap[id]
            // set to this payload. Example: empty list, add id and entry; list holding the id,
            // only replace the entry; list without it, add id and entry.
            if (!QuizActivity.offlineIdList.isEmpty()) {
                if (QuizActivity.offlineIdList.contains(question_data.id)) {
                    QuizActivity.offlineAnswersMap[question_data.id] = map
                } else {
                    QuizActivity.offlineIdList.add(question_data.id)
                    QuizActivity.offlineAnswersMap[question_data.id] = map
                }
            } else {
                QuizActivity.offlineIdList.add(question_data.id)
                QuizActivity.offlineAnswersMap[question_data.id] = map
            }

            sendNextResp()
            if (view?.findViewById<View?>(R.id.que_next) != null) {
                requireView().findViewById<RelativeLayout>(R.id.que_next).visibility = View.VISIBLE
            }
        }
        // Runs right after the request is made, before any result, so the counter stops at
        // submission time and the checks in the observers then find it already disposed.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    /**
     * Mirrors prepNextResponse but posts PreviousQueEvent and shows que_prev; only the offline
     * branch differs, in how it sets the status.
     */
    private fun prepPrevResponse(optionData: String) {
        val opt: ArrayList<String> = ArrayList()
        val gson = GsonBuilder().create()
        val optionsJsonArray = gson.toJsonTree(opt).asJsonArray
        map["attemptId"] = utils.getCurrentAttemptId()
        map["questionId"] = question_data.id
        map["questionType"] = question_data.questionType
        map["responseTime"] = timeTaken
        map["answer"] = optionData
        map["options"] = optionsJsonArray
        map["quizId"] = utils.getCurrentQuizId()

        if (QuizActivity.availability) {
            val idList = ArrayList<String>()
            idList.addAll(QuizActivity.offlineIdList)
            val idMap = HashMap<String, Map<String, Any>>()
            idMap.putAll(QuizActivity.offlineAnswersMap)
            if (idList.contains(question_data.id)) {
                idMap.remove(question_data.id)
                idList.remove(question_data.id)

                QuizActivity.offlineIdList.clear()
                QuizActivity.offlineAnswersMap.clear()
                QuizActivity.offlineIdList.addAll(idList)
                QuizActivity.offlineAnswersMap.putAll(idMap)
                quizFetchViewModel.sendResponseToServer(map)
                quizFetchViewModel.submittedResponse()
                        .observe(this, { response ->
                            if (response != null) {
                                val userResp = QuizUserResponse()
                                userResp.ques_id = response.questionId
                                userResp.optionId = optionData
                                userResp.ques_status = 1
                                applicationDao.updateUserResponse(userResp)

                                sendPrevResp()
                                if (view?.findViewById<View?>(R.id.que_prev) != null) {
                                    requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = View.VISIBLE
                                }

                                if (!compositeDisposable.isDisposed) {
                                    compositeDisposable.dispose()
                                }
                            }
                        })
                quizFetchViewModel.attemptIdError().observe(this, {
                    val userResp = QuizUserResponse()
                    userResp.ques_id = question_data.id
                    userResp.optionId = optionData
                    userResp.ques_status = 5
                    applicationDao.updateUserResponse(userResp)

                    // Kept locally, as when offline, so the quiz goes back.
                    sendPrevResp()
                    if (view?.findViewById<View?>(R.id.que_prev) != null) {
                        requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = View.VISIBLE
                    }
                })

            } else {
                quizFetchViewModel.sendResponseToServer(map)
                quizFetchViewModel.submittedResponse()
                        .observe(this, { response ->
                            if (response != null) {
                                val userResp = QuizUserResponse()
                                userResp.ques_id = response.questionId
                                userResp.optionId = optionData
                                userResp.ques_status = 1
                                applicationDao.updateUserResponse(userResp)

                                sendPrevResp()
                                if (view?.findViewById<View?>(R.id.que_prev) != null) {
                                    requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = View.VISIBLE
                                }

                                if (!compositeDisposable.isDisposed) {
                                    compositeDisposable.dispose()
                                }
                            }
                        })
                quizFetchViewModel.attemptIdError().observe(this, {
                    val userResp = QuizUserResponse()
                    userResp.ques_id = question_data.id
                    userResp.optionId = optionData
                    userResp.ques_status = 5
                    applicationDao.updateUserResponse(userResp)

                    // Kept locally, as when offline, so the quiz goes back.
                    sendPrevResp()
                    if (view?.findViewById<View?>(R.id.que_prev) != null) {
                        requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = View.VISIBLE
                    }
                })
            }


        } else {
            val userResp = QuizUserResponse()
            userResp.ques_id = question_data.id
            userResp.optionId = optionData
            // Together the two checks mean non-blank text. Example: "42" gets status 5, while "  "
            // keeps the object's default status, yet both are still queued below.
            if (requireView().findViewById<EditText>(R.id.user_answer).text.toString() != "" &&
                    !requireView().findViewById<EditText>(R.id.user_answer).text.toString()
                            .isNullOrBlank()) {
                userResp.ques_status = 5
            }
            applicationDao.updateUserResponse(userResp)

            if (!QuizActivity.offlineIdList.isEmpty()) {
                if (QuizActivity.offlineIdList.contains(question_data.id)) {
                    QuizActivity.offlineAnswersMap[question_data.id] = map
                } else {
                    QuizActivity.offlineIdList.add(question_data.id)
                    QuizActivity.offlineAnswersMap[question_data.id] = map
                }
            } else {
                QuizActivity.offlineIdList.add(question_data.id)
                QuizActivity.offlineAnswersMap[question_data.id] = map
            }

            sendPrevResp()
            if (view?.findViewById<View?>(R.id.que_prev) != null) {
                requireView().findViewById<RelativeLayout>(R.id.que_prev).visibility = View.VISIBLE
            }

        }
        // Stops the counter as in prepNextResponse, so going back also freezes timeTaken for this
        // instance.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    /**
     * Called on every text change: builds a fresh local map that shadows the field and puts it in
     * the offline queue under this question's id, replacing any earlier entry. It queues whatever
     * availability is and sends nothing itself.
     */
    private fun prepFinishResponse(optionData: String) {
        val map = HashMap<String, Any>()
        val opt: ArrayList<String> = ArrayList()
        val gson = GsonBuilder().create()
        val optionsJsonArray = gson.toJsonTree(opt).asJsonArray
        map["attemptId"] = utils.getCurrentAttemptId()
        map["questionId"] = question_data.id
        map["questionType"] = question_data.questionType
        map["responseTime"] = timeTaken
        map["answer"] = optionData
        map["options"] = optionsJsonArray
        map["quizId"] = utils.getCurrentQuizId()


        // The contains check keeps each question id in the list at most once.
        if (QuizActivity.offlineIdList.contains(question_data.id)) {
            QuizActivity.offlineAnswersMap[question_data.id] = map
        } else {
            QuizActivity.offlineIdList.add(question_data.id)
            QuizActivity.offlineAnswersMap[question_data.id] = map
        }
    }


    /**
     * Posts at most one NextQueEvent per Next tap; the Next listener resets clickCount to 0 before
     * each submission.
     */
    fun sendNextResp() {
        if (clickCount == 0) {
            clickCount += 1
            EventBus.getDefault().post(NextQueEvent())
        }

    }

    /**
     * Posts PreviousQueEvent once, then blocks further posts until setUserVisibleHint(true) resets
     * sendPrev.
     */
    fun sendPrevResp() {
        if (sendPrev) {
            EventBus.getDefault().post(PreviousQueEvent())
            sendPrev = false
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The counter stops with the fragment, whichever way the quiz was left.
        compositeDisposable.dispose()
    }

    /**
     * When the page becomes visible to the user both flags are reset, so a page returned to can
     * post PreviousQueEvent again; clickCount is left alone, since the Next listener resets it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            sendNxt = true
            sendPrev = true
        }
    }
}
