/*
 * Runs a quiz attempt. It reads "quiz_id", asks QuizFetchViewModel to start the attempt, records
 * the quiz and attempt ids in Utils, seeds a local row per question through ApplicationDao and
 * pages the questions in a ViewPager. Paging is driven by NextQueEvent and PreviousQueEvent from
 * EventBus, and Next on the last page closes the activity. A connectivity callback keeps the
 * shared availability flag current and, when a network comes back, resends the answers queued in
 * offlineIdList and offlineAnswersMap. An answer leaves the queue only when the server's reply for
 * its question arrives.
 */
package com.talnenia.connect.ui.parent.instructions.quiz

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.chate.connect.R
import com.talnenia.connect.data.model.quiz.Question
import com.talnenia.connect.data.model.quiz.QuizUserResponse
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.parent.instructions.quiz.fragments.QuestionNUMERICFragment
import com.talnenia.connect.ui.parent.instructions.quiz.fragments.QuestionPASSAGEFragment
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PreviousQueEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Takes the quiz of extra "quiz_id": starts an attempt, pages through its questions, finishes after the last. */
class QuizActivity : AppCompatActivity() {

    /**
     * These fields live in the companion object, so they are process-wide: they outlive each
     * activity instance, and any code that can see QuizActivity can read or change them.
     */
    companion object {
        var storeAnswer = ""
        var flagQuestionId = ""
        var flagQuestionType = ""
        var storeQuestionId = ""
        var storeQuestionType = ""
        val storeOption = ArrayList<String>()
        var questionId = ""
        var questionType = ""
        var numeralsOption = ""
        /** Whether a network is up; answers are queued below while it is not. */
        var availability = true
        val offlineIdList = ArrayList<String>()
        /**
         * Maps a question id to the request body kept for it. offlineIdList holds the same ids and
         * sets the order in which they are resent.
         */
        val offlineAnswersMap = HashMap<String, Map<String, Any>>()
    }

    private val quizFetchViewModel: QuizFetchViewModel by viewModel()
    private val utils: Utils by inject()
    private val applicationDao: ApplicationDao by inject()
    private lateinit var pager: ViewPager
    private val connectivity by lazy { getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            availability = true
            // Each queued id is resent with a fresh HashMap copy of its body, on the UI thread. An
            // answer stays queued until its reply comes back, so if the network returns again
            // before then, it is sent again.
            runOnUiThread { offlineIdList.forEach { id -> quizFetchViewModel.sendResponseToServer(HashMap(offlineAnswersMap[id]!!)) } }
        }
        override fun onLost(network: Network) { availability = false }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The pager needs a view id because FragmentStatePagerAdapter adds its pages into the
        // container, and saves and restores their state, by that id.
        pager = ViewPager(this).apply { id = R.id.quiz_pager }
        setContentView(pager)
        // The flag starts from the current network state, because the callback only reports later
        // changes.
        availability = connectivity.activeNetworkInfo?.isConnected == true
        connectivity.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
        EventBus.getDefault().register(this)

        val quizId = intent.getStringExtra("quiz_id") ?: ""
        // The quiz id is stored before the fetch starts, and the attempt id is stored once the
        // attempt's questions arrive, so the two are available in that order.
        utils.setCurrentQuizId(quizId)
        quizFetchViewModel.quizQuestions().observe(this) { resp ->
            utils.setCurrentAttemptId(resp.attemptId)
            // Each question and sub-question gets a status-0 row unless an answer is kept for it already.
            for (q in resp.questions.flatMap { listOf(it) + it.questions }) {
                // A passage's sub-questions are included in this loop. For example, two questions,
                // one of them a passage with three sub-questions, give five ids checked. An
                // existing row is left unchanged, so reopening an attempt keeps earlier answers.
                if (applicationDao.getQuestionStatusById(q.id) == null) applicationDao.updateUserResponse(QuizUserResponse().apply { ques_id = q.id })
            }
            // A new adapter is built for each emission of the questions.
            pager.adapter = QuestionsAdapter(resp.questions)
        }
        quizFetchViewModel.quizQuestionsError().observe(this) { utils.showError(it) }
        // An answer queued offline that the server has taken leaves the queue and is kept as answered.
        quizFetchViewModel.submittedResponse().observe(this) { resp ->
            val queued = offlineAnswersMap.remove(resp?.questionId ?: return@observe) ?: return@observe
            offlineIdList.remove(resp.questionId)
            // The stored option id is the queued "answer" value turned to text, and status 1 marks
            // the question as answered.
            applicationDao.updateUserResponse(QuizUserResponse().apply { ques_id = resp.questionId; optionId = queued["answer"].toString(); ques_status = 1 })
        }
        quizFetchViewModel.fetchQuizQuestions(quizId)
    }

    @Suppress("DEPRECATION")
    private inner class QuestionsAdapter(val questions: List<Question>) : FragmentStatePagerAdapter(supportFragmentManager) {
        override fun getCount() = questions.size

        /**
         * Question numbers shown to the user are 1-based, and last tells the page it holds the
         * final question. Any type other than "PASSAGE" gets the numeric fragment. Both start with
         * empty answer lists.
         */
        override fun getItem(position: Int): Fragment {
            val q = questions[position]
            val last = position == questions.size - 1
            return if (q.questionType == "PASSAGE") QuestionPASSAGEFragment.newInstance(q, position + 1, last, ArrayList(), ArrayList())
            else QuestionNUMERICFragment.newInstance(q, position + 1, last, ArrayList(), ArrayList())
        }
    }

    /**
     * Runs on the main thread whatever thread posted the event, so the pager is always changed
     * from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNext(event: NextQueEvent) {
        // With five questions, Next on page index 4 (5 − 1) ends the activity; on any earlier page
        // it moves forward one page.
        if (pager.currentItem == (pager.adapter?.count ?: 0) - 1) finish() else pager.currentItem = pager.currentItem + 1
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrevious(event: PreviousQueEvent) {
        // ViewPager clamps the index to 0, so Previous on the first page stays there.
        pager.currentItem = pager.currentItem - 1
    }

    override fun onDestroy() {
        // The event bus and the network callback are both released here, so neither keeps calling
        // into this destroyed activity.
        EventBus.getDefault().unregister(this)
        connectivity.unregisterNetworkCallback(networkCallback)
        quizFetchViewModel.disposeElements()
        super.onDestroy()
    }
}
