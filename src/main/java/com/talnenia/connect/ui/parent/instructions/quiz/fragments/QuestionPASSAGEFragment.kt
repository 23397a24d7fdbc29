/*
 * Shows one quiz item made of a body text and up to four multiple-choice sub-questions, each with
 * four option slots, all rendered in WebViews. onViewCreated reads the item from the arguments
 * built by newInstance, restores earlier selections from the DAO, fills the WebViews through
 * setUpOptionsText and wires one click handler per option. A tap highlights the option through a
 * setqXoptionY helper and hands it to prepResponse, which posts the answer to the view model,
 * records it in the DAO and recomputes whether the whole item is complete. A one-second counter
 * driven by setMenuVisibility measures the response time that prepResponse sends and then resets.
 * Next and previous taps only post EventBus events.
 */
package com.talnenia.connect.ui.parent.instructions.quiz.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.chate.connect.R
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.orhanobut.hawk.Hawk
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
import kotlinx.android.synthetic.main.fragment_question_passage.*
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

/**
 * Must be created through newInstance, because onViewCreated force-unwraps the arguments and casts
 * each key it reads; an instance without those arguments throws as soon as its view is created.
 */
class QuestionPASSAGEFragment : Fragment() {

    /**
     * The item being shown, set from the QUESTION argument in onViewCreated; every click handler
     * and prepResponse read it, so none of them may run before that point.
     */
    private lateinit var question_data: Question
    /**
     * Filled from the "option_list" argument each time the view is created; reading it earlier
     * throws because the field is lateinit.
     */
    lateinit var responselist: ArrayList<RespResumeQuiz>
    /**
     * Filled from the "answered_list" argument in the same way and under the same lateinit rule as
     * responselist.
     */
    lateinit var attemptedQuestionsList: List<String>
    private val utils: Utils by inject()
    /**
     * Seconds counted since the last sent response. It starts at 1 and is set to 0 after each
     * send, so only the first send includes that extra second: a first tap after 5 ticks sends 6,
     * a second tap 3 ticks later sends 3. Hiding the page stops the ticks but does not reset the
     * value, so time from earlier visits is carried into the next send.
     */
    private var timeTaken = 1
    private val detectHtml: DetectHtml by inject()
    private val quizFetchViewModel: QuizFetchViewModel by inject()
    /**
     * Ids of the sub-questions in display order, rebuilt by setUpOptionsText and saved to Hawk
     * under the item id so a later view can map stored answers back to their slots.
     */
    private val questionIdList = mutableListOf<String>()
    /**
     * Request body for the latest response; prepResponse replaces it with a new map on every call.
     */
    private lateinit var map: HashMap<String, Any>
    private val applicationDao: ApplicationDao by inject()
    /**
     * Holds the timing subscription. Once dispose() has been called it holds nothing more, because
     * RxJava disposes any disposable added to an already disposed composite at once.
     */
    private val compositeDisposable = CompositeDisposable()


    /*
    *
    * Called to have the fragment instantiate its user interface view.
    *
    * */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_question_passage, container, false)
    }

    /**
     * Order matters here: saved answers are highlighted before setUpOptionsText writes the id list
     * to Hawk, so the restore step only finds a list saved by an earlier view of the same item id.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        question_data = arguments!!.getSerializable(QUESTION) as Question

        // The display number doubles as the test for hiding the previous button below, where
        // number 1 means the first item.
        tv_queNo.text = arguments!!.getInt("no").toString()

        que_next.typeface = utils.regularFont
        que_prev.typeface = utils.regularFont

        responselist = (arguments!!.getSerializable("option_list") as ArrayList<RespResumeQuiz>)

        attemptedQuestionsList = (arguments!!.getSerializable("answered_list") as ArrayList<String>)

        // These QuizActivity fields are shared static state; every view creation of this fragment
        // overwrites them, so they hold the id and type of whichever item's view was created last.
        QuizActivity.flagQuestionId = question_data.id

        QuizActivity.flagQuestionType = question_data.questionType

        // Only the label changes on the last item; the click still posts the same NextQueEvent.
        if (arguments!!.getBoolean("last_element")) que_next.text = "Finish"

        que_next.setOnClickListener {

            EventBus.getDefault().post(NextQueEvent())

            // After this, setMenuVisibility adds each new counter to a disposed composite, which
            // disposes it immediately, so timeTaken stops growing for this instance.
            if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
        }


        // GONE rather than INVISIBLE, so the button also gives up its space in the layout.
        if (arguments!!.getInt("no") == 1) que_prev.visibility = View.GONE

        question_type.text = question_data.questionType

        que_prev.setOnClickListener { EventBus.getDefault().post(PreviousQueEvent()) }

        // Null when no id list was ever saved for this item id, and then no option is
        // pre-highlighted. The list's size decides how many sub-questions are restored, so
        // question_data.questions must have at least that many entries.
        val questionSet = Hawk.get<List<String>>(question_data.id)

        if (questionSet != null) {

            for (i in 0 until questionSet.size) {

                for (j in 0 until question_data.questions[i].options.size) {

                    if (i == 0) {

                        // A response row must exist for the sub-question, since a null result
                        // throws here. The stored optionId is compared with the option ids in
                        // order and the first match is highlighted; with no match nothing is
                        // repainted. A later index is read only when the earlier ones fail to
                        // match, so fewer than four options throws only if no earlier id matched.
                        val userResponse = applicationDao.getQuestionStatusById(question_data.questions[0].id)!!

                        when {

                            userResponse.optionId == question_data.questions[0].options[0].id -> {
                                setq1option1()
                            }
                            userResponse.optionId == question_data.questions[0].options[1].id -> {
                                setq1option2()
                            }
                            userResponse.optionId == question_data.questions[0].options[2].id -> {
                                setq1option3()
                            }
                            userResponse.optionId == question_data.questions[0].options[3].id -> {
                                setq1option4()
                            }
                        }

                    }

                    // Same restore as for the first sub-question, using the second slot group and
                    // its setq2 helpers.
                    if (i == 1) {

                        val userResponse = applicationDao.getQuestionStatusById(question_data.questions[1].id)!!

                        when {

                            userResponse.optionId == question_data.questions[1].options[0].id -> {
                                setq2option1()
                            }
                            userResponse.optionId == question_data.questions[1].options[1].id -> {
                                setq2option2()
                            }
                            userResponse.optionId == question_data.questions[1].options[2].id -> {
                                setq2option3()
                            }
                            userResponse.optionId == question_data.questions[1].options[3].id -> {
                                setq2option4()
                            }
                        }
                    }

                    // Same restore for the third sub-question with the setq3 helpers.
                    if (i == 2) {

                        val userResponse = applicationDao.getQuestionStatusById(question_data.questions[2].id)!!

                        when {

                            userResponse.optionId == question_data.questions[2].options[0].id -> {
                                setq3option1()
                            }
                            userResponse.optionId == question_data.questions[2].options[1].id -> {
                                setq3option2()
                            }
                            userResponse.optionId == question_data.questions[2].options[2].id -> {
                                setq3option3()
                            }
                            userResponse.optionId == question_data.questions[2].options[3].id -> {
                                setq3option4()
                            }
                        }
                    }

                    // Same restore for the fourth sub-question with the setq4 helpers.
                    if (i == 3) {

                        val userResponse = applicationDao.getQuestionStatusById(question_data.questions[3].id)!!

                        when {

                            userResponse.optionId == question_data.questions[3].options[0].id -> {
                                setq4option1()
                            }
                            userResponse.optionId == question_data.questions[3].options[1].id -> {
                                setq4option2()
                            }
                            userResponse.optionId == question_data.questions[3].options[2].id -> {
                                setq4option3()
                            }
                            userResponse.optionId == question_data.questions[3].options[3].id -> {
                                setq4option4()
                            }
                        }
                    }

                }
            }
        }

        // Position k in each list is sub-question k or option k, so this order must match the
        // order of questions and options in the data.
        val htmlSet = arrayListOf<WebView>(question1_html, question2_html, question3_html, question4_html)

        val htmlSet1 = arrayListOf<WebView>(
            q1option1_html, q1option2_html,
            q1option3_html, q1option4_html
        )

        val htmlSet2 = arrayListOf<WebView>(
            q2option1_html, q2option2_html,
            q2option3_html, q2option4_html
        )

        val htmlSet3 = arrayListOf<WebView>(
            q3option1_html, q3option2_html,
            q3option3_html, q3option4_html
        )

        val htmlSet4 = arrayListOf<WebView>(
            q4option1_html, q4option2_html,
            q4option3_html, q4option4_html
        )

        // Runs before any handler is set, so the visible groups and the saved id list match the
        // data by the time a tap can arrive.
        setUpOptionsText(htmlSet, htmlSet1, htmlSet2, htmlSet3, htmlSet4)

        // Every handler repaints its group first and then sends the answer. Slot number minus one
        // gives the option index and the q number minus one gives the sub-question index; for
        // example, q2option3 sends questions[1].options[2] with questions[1].id.
        q1option1_click_web.setOnClickListener {

            setq1option1()

            val optionId = question_data.questions[0].options[0].id

            val optionValue = question_data.questions[0].options[0].value

            prepResponse(optionId, optionValue, question_data.questions[0].id)
        }

        q1option2_click_web.setOnClickListener {

            setq1option2()

            val optionId = question_data.questions[0].options[1].id

            val optionValue = question_data.questions[0].options[1].value

            prepResponse(optionId, optionValue, question_data.questions[0].id)
        }

        q1option3_click_web.setOnClickListener {

            setq1option3()

            val optionId = question_data.questions[0].options[2].id

            val optionValue = question_data.questions[0].options[2].value

            prepResponse(optionId, optionValue, question_data.questions[0].id)
        }

        q1option4_click_web.setOnClickListener {

            setq1option4()

            val optionId = question_data.questions[0].options[3].id

            val optionValue = question_data.questions[0].options[3].value

            prepResponse(optionId, optionValue, question_data.questions[0].id)
        }

        // 2nd question options

        q2option1_click_web.setOnClickListener {

            setq2option1()

            val optionId = question_data.questions[1].options[0].id

            val optionValue = question_data.questions[1].options[0].value

            prepResponse(optionId, optionValue, question_data.questions[1].id)
        }

        q2option2_click_web.setOnClickListener {

            setq2option2()

            val optionId = question_data.questions[1].options[1].id

            val optionValue = question_data.questions[1].options[1].value

            prepResponse(optionId, optionValue, question_data.questions[1].id)
        }

        q2option3_click_web.setOnClickListener {

            setq2option3()

            val optionId = question_data.questions[1].options[2].id

            val optionValue = question_data.questions[1].options[2].value

            prepResponse(optionId, optionValue, question_data.questions[1].id)
        }

        q2option4_click_web.setOnClickListener {

            setq2option4()

            val optionId = question_data.questions[1].options[3].id

            val optionValue = question_data.questions[1].options[3].value

            prepResponse(optionId, optionValue, question_data.questions[1].id)
        }

        // 3rd question options

        q3option1_click_web.setOnClickListener {

            setq3option1()

            val optionId = question_data.questions[2].options[0].id

            val optionValue = question_data.questions[2].options[0].value

            prepResponse(optionId, optionValue, question_data.questions[2].id)
        }

        q3option2_click_web.setOnClickListener {

            setq3option2()

            val optionId = question_data.questions[2].options[1].id

            val optionValue = question_data.questions[2].options[1].value

            prepResponse(optionId, optionValue, question_data.questions[2].id)
        }

        q3option3_click_web.setOnClickListener {

            setq3option3()

            val optionId = question_data.questions[2].options[2].id

            val optionValue = question_data.questions[2].options[2].value

            prepResponse(optionId, optionValue, question_data.questions[2].id)
        }

        q3option4_click_web.setOnClickListener {

            setq3option4()

            val optionId = question_data.questions[2].options[3].id

            val optionValue = question_data.questions[2].options[3].value

            prepResponse(optionId, optionValue, question_data.questions[2].id)
        }

        // 4th question options

        q4option1_click_web.setOnClickListener {

            setq4option1()

            val optionId = question_data.questions[3].options[0].id

            val optionValue = question_data.questions[3].options[0].value

            prepResponse(optionId, optionValue, question_data.questions[3].id)
        }

        q4option2_click_web.setOnClickListener {

            setq4option2()

            val optionId = question_data.questions[3].options[1].id

            val optionValue = question_data.questions[3].options[1].value

            prepResponse(optionId, optionValue, question_data.questions[3].id)
        }

        q4option3_click_web.setOnClickListener {

            setq4option3()

            val optionId = question_data.questions[3].options[2].id

            val optionValue = question_data.questions[3].options[2].value

            prepResponse(optionId, optionValue, question_data.questions[3].id)
        }

        q4option4_click_web.setOnClickListener {

            setq4option4()

            val optionId = question_data.questions[3].options[3].id

            val optionValue = question_data.questions[3].options[3].value

            prepResponse(optionId, optionValue, question_data.questions[3].id)
        }

        // The body is loaded as-is when DetectHtml reports HTML, otherwise Utils.getHtmlString
        // wraps the plain text first; setUpOptionsText applies the same rule to every sub-question
        // and option.
        if (detectHtml.isHtml(question_data.body))
            passage_html.loadData(question_data.body, "text/html; charset=UTF-8", null)
        else
            passage_html.loadData(utils.getHtmlString(question_data.body), "text/html; charset=UTF-8", null)

    }


    /**
     * For each sub-question i it loads the body into questionHtml[i] and option j into slot j of
     * that sub-question's list, then shows the sub-question's group. A group is made visible
     * inside the option loop, so a sub-question with no options keeps its group hidden. Option
     * slots beyond the data count keep what the layout gives them.
     */
    private fun setUpOptionsText(
        questionHtml: List<WebView>,
        optionHtml: List<WebView>, optionHtml2: List<WebView>,
        optionHtml3: List<WebView>,
        optionHtml4: List<WebView>
    ) {
        // The layout has four question slots, each with four option slots. A fifth sub-question or
        // a fifth option would index past these lists and throw. The ids are collected afresh for
        // each new view of this fragment.
        questionIdList.clear()
        for (i in 0 until question_data.questions.size) {

            questionIdList.add(question_data.questions[i].id)

            if (detectHtml.isHtml(question_data.questions[i].body))
                questionHtml[i].loadData(question_data.questions[i].body, "text/html; charset=UTF-8", null)
            else
                questionHtml[i].loadData(utils.getHtmlString(question_data.questions[i].body), "text/html; charset=UTF-8", null)

            for (j in 0 until question_data.questions[i].options.size) {

                if (i == 0) {

                    if (detectHtml.isHtml(question_data.questions[0].options[j].value))
                        optionHtml[j].loadData(question_data.questions[0].options[j].value, "text/html; charset=UTF-8", null)
                    else
                        optionHtml[j].loadData(utils.getHtmlString(question_data.questions[0].options[j].value), "text/html; charset=UTF-8", null)

                    this.first_mcq.visibility = View.VISIBLE
                }

                if (i == 1) {

                    if (detectHtml.isHtml(question_data.questions[1].options[j].value))
                        optionHtml2[j].loadData(question_data.questions[1].options[j].value, "text/html; charset=UTF-8", null)
                    else
                        optionHtml2[j].loadData(utils.getHtmlString(question_data.questions[1].options[j].value), "text/html; charset=UTF-8", null)

                    this.second_mcq.visibility = View.VISIBLE
                }

                if (i == 2) {

                    if (detectHtml.isHtml(question_data.questions[2].options[j].value))
                        optionHtml3[j].loadData(question_data.questions[2].options[j].value, "text/html; charset=UTF-8", null)
                    else
                        optionHtml3[j].loadData(utils.getHtmlString(question_data.questions[2].options[j].value), "text/html; charset=UTF-8", null)

                    this.third_mcq.visibility = View.VISIBLE
                }

                if (i == 3) {

                    if (detectHtml.isHtml(question_data.questions[3].options[j].value))
                        optionHtml4[j].loadData(question_data.questions[3].options[j].value, "text/html; charset=UTF-8", null)
                    else
                        optionHtml4[j].loadData(utils.getHtmlString(question_data.questions[3].options[j].value), "text/html; charset=UTF-8", null)

                    this.fourth_mcq.visibility = View.VISIBLE
                }
            }
        }

        // Overwrites any list saved earlier under the same item id; Hawk keeps it in persistent
        // storage, so a view created later, even by a new instance, finds it in the restore step.
        Hawk.put(question_data.id, questionIdList)
    }


    /**
     * Sends one sub-question's answer, stores it locally and then recalculates the status of the
     * whole item; each option handler calls it right after the highlight.
     */
    private fun prepResponse(optionId: String, value: String, quesId: String) {

        map = hashMapOf()

        val optionIds = arrayListOf<String>()

        optionIds.add(optionId)

        val gson = GsonBuilder().create()

        // The server field is a JSON array even though exactly one option is sent; an id x becomes
        // the one-element array [x].
        val optionsJsonArray: JsonArray = gson.toJsonTree(optionIds).asJsonArray

        map["attemptId"] = utils.currentAttemptId
        map["questionId"] = quesId
        // Every sub-question is sent with the fixed type "MCQ", not the item's own questionType
        // shown on screen.
        map["questionType"] = "MCQ"
        map["responseTime"] = timeTaken
        map["options"] = optionsJsonArray
        map["answer"] = value
        map["quizId"] = utils.currentQuizId

        quizFetchViewModel.sendResponseToServer(map)

        // Reset after the send so the next answer measures only the time since this tap.
        timeTaken = 0

        // ques_status 1 marks this sub-question as answered, and the stored option id is what the
        // restore step in onViewCreated later matches against.
        val que = QuizUserResponse()
        que.ques_id = quesId
        que.ques_status = 1
        que.optionId = optionId

        applicationDao.updateUserResponse(que)


        // The item counts as complete only when queStatus is nonzero for every sub-question. With
        // three sub-questions at 1, 1 and 0 the item row gets 0; answering the third makes it 1.
        // The write above happens first, so the current answer is already counted.
        var flag = true

        for (element in question_data.questions) {

            if (applicationDao.queStatus(element.id) == 0) flag = false
        }

        if (flag) {

            // The item's own row, keyed by question_data.id, must already exist in the DAO; a null
            // result throws in either branch.
            val question_status = applicationDao.getQuestionStatusById(question_data.id)!!
            question_status.ques_status = 1
            applicationDao.updateUserResponse(question_status)

        } else {

            val question_status = applicationDao.getQuestionStatusById(question_data.id)!!
            question_status.ques_status = 0
            applicationDao.updateUserResponse(question_status)
        }
    }


    override fun setMenuVisibility(visible: Boolean) {

        // One counter at a time, and none while the page is hidden.
        compositeDisposable.clear()
        // The interval emits off the main thread, but observeOn moves each tick to the main
        // thread, where the click handlers also read and reset timeTaken.
        if (visible) {

            // calculate time taken for each question
            val sub = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    timeTaken++
                }

            compositeDisposable.add(sub)

        }

        super.setMenuVisibility(visible)
    }


    override fun onDestroy() {
        super.onDestroy()
        // The counter stops with the fragment, whichever way the quiz was left.
        compositeDisposable.dispose()
    }

    companion object {

        /**
         * Only this key is a constant; the other argument keys are literals that must match
         * between newInstance and onViewCreated.
         */
        private const val QUESTION = "question_key"

        /**
         * position is the number shown on screen, and 1 removes the previous button; lastElement
         * only changes the next label. Every value goes in through putSerializable, and
         * onViewCreated reads each one back under the same key.
         */
        fun newInstance(
            question: Question, position: Int, lastElement: Boolean,
            respList: ArrayList<RespResumeQuiz>, attemptedQuestionList: ArrayList<String>
        ): QuestionPASSAGEFragment {

            val instance = QuestionPASSAGEFragment()

            val bn = Bundle()
            bn.putSerializable(QUESTION, question)
            bn.putInt("no", position)
            bn.putBoolean("last_element", lastElement)
            bn.putSerializable("option_list", respList)
            bn.putSerializable("answered_list", attemptedQuestionList)

            instance.arguments = bn
            return instance
        }
    }

    /**
     * Setting a background resource can replace the view's padding with the drawable's padding, so
     * the four values are saved and put back to keep the layout spacing the same when the
     * highlight switches.
     */
    private fun setViewBackgroundWithoutResettingPadding(v: View, backgroundResId: Int) {

        val paddingBottom = v.paddingBottom
        val paddingLeft = v.paddingLeft
        val paddingRight = v.paddingRight
        val paddingTop = v.paddingTop
        v.setBackgroundResource(backgroundResId)
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    /**
     * Each setqXoptionY helper gives one slot option_clicked and the other three slots of the same
     * sub-question rounded_border_textview, so exactly one option per group looks selected and the
     * other groups are left untouched.
     */
    private fun setq1option1() {
        setViewBackgroundWithoutResettingPadding(this.q1option1_click_web, R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(this.q1option2_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q1option3_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q1option4_click_web, R.drawable.rounded_border_textview)
    }

    private fun setq1option2() {
        setViewBackgroundWithoutResettingPadding(this.q1option2_click_web, R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(this.q1option1_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q1option3_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q1option4_click_web, R.drawable.rounded_border_textview)
    }

    private fun setq1option3() {
        setViewBackgroundWithoutResettingPadding(this.q1option3_click_web, R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(this.q1option2_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q1option1_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q1option4_click_web, R.drawable.rounded_border_textview)
    }

    private fun setq1option4() {
        setViewBackgroundWithoutResettingPadding(this.q1option4_click_web, R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(this.q1option2_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q1option3_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q1option1_click_web, R.drawable.rounded_border_textview)
    }

    /**
     * The second group follows the same pattern; the order in which the other three slots are
     * reset does not change the result.
     */
    private fun setq2option1() {
        setViewBackgroundWithoutResettingPadding(this.q2option1_click_web, R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(this.q2option2_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q2option3_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q2option4_click_web, R.drawable.rounded_border_textview)
    }

    private fun setq2option2() {
        setViewBackgroundWithoutResettingPadding(this.q2option2_click_web, R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(this.q2option1_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q2option3_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q2option4_click_web, R.drawable.rounded_border_textview)
    }

    private fun setq2option3() {
        setViewBackgroundWithoutResettingPadding(this.q2option3_click_web, R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(this.q2option2_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q2option1_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q2option4_click_web, R.drawable.rounded_border_textview)
    }

    private fun setq2option4() {
        setViewBackgroundWithoutResettingPadding(this.q2option4_click_web, R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(this.q2option2_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q2option1_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q2option3_click_web, R.drawable.rounded_border_textview)
    }

    /**
     * Third group, same pattern: the chosen slot is highlighted and its three siblings are reset.
     */
    private fun setq3option1() {
        setViewBackgroundWithoutResettingPadding(this.q3option1_click_web, R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(this.q3option2_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q3option4_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q3option3_click_web, R.drawable.rounded_border_textview)
    }

    private fun setq3option2() {
        setViewBackgroundWithoutResettingPadding(this.q3option2_click_web, R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(this.q3option3_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q3option1_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q3option4_click_web, R.drawable.rounded_border_textview)
    }

    private fun setq3option3() {
        setViewBackgroundWithoutResettingPadding(this.q3option3_click_web, R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(this.q3option2_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q3option1_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q3option4_click_web, R.drawable.rounded_border_textview)
    }

    private fun setq3option4() {
        setViewBackgroundWithoutResettingPadding(this.q3option4_click_web, R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(this.q3option3_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q3option1_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q3option2_click_web, R.drawable.rounded_border_textview)
    }

    /**
     * Fourth group, same pattern; these helpers are called both by the click handlers and by the
     * restore step in onViewCreated.
     */
    private fun setq4option1() {
        setViewBackgroundWithoutResettingPadding(this.q4option1_click_web, R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(this.q4option3_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q4option2_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q4option4_click_web, R.drawable.rounded_border_textview)
    }

    private fun setq4option2() {
        setViewBackgroundWithoutResettingPadding(this.q4option2_click_web, R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(this.q4option3_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q4option1_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q4option4_click_web, R.drawable.rounded_border_textview)
    }

    private fun setq4option3() {
        setViewBackgroundWithoutResettingPadding(this.q4option3_click_web, R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(this.q4option1_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q4option2_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q4option4_click_web, R.drawable.rounded_border_textview)
    }

    private fun setq4option4() {
        setViewBackgroundWithoutResettingPadding(this.q4option4_click_web, R.drawable.option_clicked)
        setViewBackgroundWithoutResettingPadding(this.q4option3_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q4option2_click_web, R.drawable.rounded_border_textview)
        setViewBackgroundWithoutResettingPadding(this.q4option1_click_web, R.drawable.rounded_border_textview)
    }
}
