/*
 * Robolectric tests cover the parent quiz flow: the list of quizzes for the saved batch, the
 * instructions screen, answering in QuizActivity, offline queueing, response timing and the
 * attempt review in ShowAttemptsActivity. They reach the app's ApplicationDao and Utils through
 * the Koin global context, and they read what the fake server recorded through sent. Pages are
 * driven through page, which sets the pager's current item and returns the view of the fragment
 * shown. Tests that read page fragments after a restart first destroy the old controller, so the
 * fresh quiz restores its state from the DAO. The After method resets RxJava's schedulers, because
 * one test swaps in a TestScheduler.
 */
package com.talnenia.connect.quiz

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.chate.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppTest
import com.talnenia.connect.data.model.quiz.Quiz
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.parent.dashboard.QuizzesAdapter
import com.talnenia.connect.ui.parent.instructions.InstructionsActivity
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity
import com.talnenia.connect.ui.parent.quiz.ParentQuizzesActivity
import com.talnenia.connect.ui.parent.quiz.ShowAttemptsActivity
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.BatchEvent
import com.talnenia.connect.utils.zoomwebview.ZoomWebViewActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import katex.hourglass.`in`.mathlib.MathView
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

class QuizTest : AppTest() {
    /**
     * Each access looks the instance up in Koin's global context, so the test reads the same DAO
     * and Utils the app writes to.
     */
    private val dao get() = GlobalContext.get().get<ApplicationDao>()
    private val utils get() = GlobalContext.get().get<Utils>()

    /**
     * The default empty quiz_id is for screens, such as the quiz list, that do not read one. setup
     * takes the activity through create, start and resume.
     */
    private fun <T : Activity> launch(cls: Class<T>, quizId: String = ""): ActivityController<T> =
        Robolectric.buildActivity(cls, Intent(ApplicationProvider.getApplicationContext(), cls).putExtra("quiz_id", quizId)).setup()

    /** The view of the pager's current page. */
    private fun page(a: AppCompatActivity, index: Int): View {
        a.findViewById<ViewPager>(R.id.quiz_pager).currentItem = index
        // ViewPager's fragment adapters mark only the primary page's fragment as menu-visible.
        // Checking isMenuVisible therefore selects the page shown, not a preloaded neighbour.
        waitFor { a.supportFragmentManager.fragments.any { it.isMenuVisible && it.view != null } }
        return a.supportFragmentManager.fragments.first { it.isMenuVisible }.requireView()
    }

    /**
     * The pager gets an adapter only once the quiz's questions have loaded.
     */
    private fun startQuiz(quizId: String = "q1") = launch(QuizActivity::class.java, quizId).also { c -> waitFor { c.get().findViewById<ViewPager>(R.id.quiz_pager).adapter != null } }

    /**
     * Walks the server's quiz area down to the response stored for this question under the current
     * attempt id. Gson's getAsJsonObject yields null for a missing key, so this returns null until
     * the answer has been sent.
     */
    private fun sent(questionId: String) = server.area("quiz").getAsJsonObject("attempts")
        .getAsJsonObject(utils.currentAttemptId).getAsJsonObject("responses").getAsJsonObject(questionId)

    /**
     * Gives the drawable resource the view's background was inflated from, which tells a picked
     * option (option_clicked) from an unpicked one.
     */
    private fun background(v: View, id: Int) = shadowOf(v.findViewById<View>(id).background).createdFromResId

    @Test
    fun ongoingQuizzesOfTheSavedBatch() {
        // The list screen reads this batch id when it starts, so it must be saved before launch.
        Prefs.putString("current_batch_id", "b1")
        val host = launch(ParentQuizzesActivity::class.java).get()
        val list = host.findViewById<RecyclerView>(R.id.quiz_recycler)
        waitFor { list.childCount == 2 }
        val row = list.getChildAt(0)
        assertEquals("Arithmetic weekly", row.findViewById<TextView>(R.id.tvHeading).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.tvDate).text.contains("2024, "))
        assertEquals("30 mins, ", row.findViewById<TextView>(R.id.tvDuration).text.toString())

        row.findViewById<View>(R.id.cdGiveTest).performClick()
        val give = shadowOf(host).nextStartedActivity
        assertEquals(InstructionsActivity::class.java.name, give.component!!.className)
        assertEquals("q1", give.getStringExtra("quiz_id"))
        assertEquals(30L, give.getLongExtra("duration", 0))
        // Per-section question counts. A section maps either to a map of question types to counts,
        // as here, or to a single count, as with sec1 below.
        assertEquals(mapOf("s1" to mapOf("NUMERALSQUESTION" to 2, "PASSAGE" to 1)), give.getSerializableExtra("quizcountmap"))
        val instructions = Robolectric.buildActivity(InstructionsActivity::class.java, give).setup().get()
        assertEquals("1. Each right answer earns its marks\n2. A wrong answer costs one mark",
            instructions.findViewById<TextView>(R.id.tvInstructions).text.toString())
        instructions.findViewById<View>(R.id.btnStartQuiz).performClick()
        assertEquals("q1", shadowOf(instructions).nextStartedActivity.getStringExtra("quiz_id"))

        list.getChildAt(1).findViewById<View>(R.id.cdGiveTest).performClick()
        assertEquals(mapOf("sec1" to 5, "sec2" to mapOf("MCQ" to 3, "PASSAGE" to 1)),
            shadowOf(host).nextStartedActivity.getSerializableExtra("quizcountmap"))

        row.findViewById<View>(R.id.cdViewAttempts).performClick()
        assertEquals(ShowAttemptsActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        // The shown list holds ongoing quizzes. A QuizzesAdapter in completed mode is built
        // directly, so a click on a whole row can be checked to start a screen with that quiz's
        // id.
        val completed = QuizzesAdapter(listOf(Quiz().apply { id = "q2" }), host, "completed", utils) {}
        val holder = completed.onCreateViewHolder(list, 0).also { completed.onBindViewHolder(it, 0) }
        holder.itemView.performClick()
        assertEquals("q2", shadowOf(host).nextStartedActivity.getStringExtra("quiz_id"))

        // The batch switch arrives over EventBus. Batch b2 has no quizzes, so the list empties and
        // the empty view shows, while the new id is still saved to Prefs.
        EventBus.getDefault().post(BatchEvent("b2"))
        waitFor { host.findViewById<View>(R.id.ll_noOngoingQuiz).visibility == View.VISIBLE }
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals("b2", Prefs.getString("current_batch_id", ""))

        // an unknown batch: the animation stops and Retry shows; Retry loads the batch again
        EventBus.getDefault().post(BatchEvent("b3"))
        waitFor { host.findViewById<View>(R.id.ll_NoInternet).visibility == View.VISIBLE }
        assertEquals(View.GONE, host.findViewById<View>(R.id.llBatchProgress).visibility)
        // Copies b1's quiz list under b3, so the Retry below finds the batch and loads two rows.
        server.area("quiz").getAsJsonObject("batches").add("b3", server.area("quiz").getAsJsonObject("batches").getAsJsonArray("b1"))
        host.findViewById<View>(R.id.tvRetry).performClick()
        waitFor { list.childCount == 2 && host.findViewById<View>(R.id.ll_NoInternet).visibility == View.GONE }
    }

    @Test
    fun numericAnswerSentOrQueuedOfflineAndRestored() {
        val c = startQuiz()
        val a = c.get()
        val first = page(a, 0)
        first.findViewById<EditText>(R.id.user_answer).setText("42")
        first.findViewById<View>(R.id.que_next).performClick()
        waitFor { a.findViewById<ViewPager>(R.id.quiz_pager).currentItem == 1 }
        // Status 1 marks a question whose answer reached the server.
        assertEquals(1, dao.getQuestionStatusById("n1")!!.ques_status)
        assertEquals("42", sent("n1").get("answer").asString)

        val cm = a.getSystemService(ConnectivityManager::class.java)
        // Calling onLost on every registered network callback simulates losing connectivity.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        val last = page(a, 2)
        last.findViewById<EditText>(R.id.user_answer).setText("120")
        last.findViewById<View>(R.id.que_next).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Status 5 marks an answer queued offline, kept in QuizActivity.offlineAnswersMap and not
        // sent. Next on the last page still finishes the quiz.
        assertEquals(5, dao.getQuestionStatusById("n2")!!.ques_status)
        assertEquals("120", QuizActivity.offlineAnswersMap["n2"]!!["answer"])
        assertTrue(a.isFinishing)
        assertNull(sent("n2"))

        // the network is back (its callback runs off the main thread): the queued answer is sent and kept as answered
        thread { shadowOf(cm).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) } }.join()
        // The id list drains once the queued answer has been posted. The status then goes from 5
        // back to 1, and the numeric answer is stored as optionId.
        waitFor { QuizActivity.offlineIdList.isEmpty() }
        assertEquals("120", sent("n2").get("answer").asString)
        assertEquals(1, dao.getQuestionStatusById("n2")!!.ques_status)
        assertEquals("120", dao.getQuestionStatusById("n2")!!.optionId)
        c.pause().stop().destroy()

        // After the old screen is destroyed, a fresh quiz restores the first answer, 42, from the
        // DAO.
        assertEquals("42", page(startQuiz().get(), 0).findViewById<EditText>(R.id.user_answer).text.toString())
    }

    @Test
    fun passagePicksHighlightedSentStoredAndRestored() {
        val c = startQuiz()
        val p = page(c.get(), 1)
        p.findViewById<View>(R.id.q1option2_click_web).performClick()
        assertEquals(R.drawable.option_clicked, background(p, R.id.q1option2_click_web))
        assertEquals(R.drawable.rounded_border_textview, background(p, R.id.q1option1_click_web))
        // A sub-question's pick is stored under the sub-question's id. The passage p1 stays at
        // status 0 until its other sub-question is answered, after which it becomes 1.
        assertEquals("p1ab", dao.getQuestionStatusById("p1a")!!.optionId)
        assertEquals(0, dao.getQuestionStatusById("p1")!!.ques_status)
        waitFor { sent("p1a") != null }
        val body = server.calls.last { it.path == "/quiz/response" }.bodyObj()
        assertEquals("MCQ", body.get("questionType").asString)
        // The request carries the picked option ids as a JSON array and sends the sub-question as
        // type MCQ.
        assertEquals("[\"p1ab\"]", body.get("options").toString())
        p.findViewById<View>(R.id.q2option3_click_web).performClick()
        assertEquals(1, dao.getQuestionStatusById("p1")!!.ques_status)
        c.pause().stop().destroy()

        val again = page(startQuiz().get(), 1)
        assertEquals(R.drawable.option_clicked, background(again, R.id.q1option2_click_web))
        assertEquals(R.drawable.option_clicked, background(again, R.id.q2option3_click_web))

        // quiz q2's passage: a pick, the passage left two pages back and revisited, the pick restored
        val q2 = startQuiz("q2").get()
        page(q2, 4).findViewById<View>(R.id.q1option2_click_web).performClick()
        // Page 2 is two pages from page 4, beyond ViewPager's default offscreen limit of one, so
        // page 4's view is destroyed and must be rebuilt from the stored pick.
        q2.findViewById<ViewPager>(R.id.quiz_pager).setCurrentItem(2, false) // swiped away: the passage's page is let go
        assertEquals(R.drawable.option_clicked, background(page(q2, 4), R.id.q1option2_click_web))
    }

    @Test
    fun responseTimeCountsOnlyTheSecondsAPageIsShown() {
        val clock = TestScheduler()
        // With the computation scheduler replaced, timers advance only when tick moves the
        // TestScheduler and the main looper is idled.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        fun tick(seconds: Long) = clock.advanceTimeBy(seconds, TimeUnit.SECONDS).also { shadowOf(Looper.getMainLooper()).idle() }
        val c = startQuiz()
        val first = page(c.get(), 0)
        page(c.get(), 1)
        tick(3)
        page(c.get(), 0)
        tick(5)
        first.findViewById<EditText>(R.id.user_answer).setText("42")
        first.findViewById<View>(R.id.que_next).performClick()
        waitFor { sent("n1") != null && c.get().findViewById<ViewPager>(R.id.quiz_pager).currentItem == 1 }
        // n1 is charged only for time while it is current. Had the 3 seconds on page 1 counted,
        // the value would be at least 8.
        assertEquals(6, sent("n1").get("responseTime").asInt)
        val passage = c.get().supportFragmentManager.fragments.first { it.isMenuVisible }
        tick(2)
        passage.requireView().findViewById<View>(R.id.q1option2_click_web).performClick()
        waitFor { sent("p1a") != null }
        // Both visits to the passage page count: 3 seconds earlier and 2 now.
        assertEquals(6, sent("p1a").get("responseTime").asInt)
        // the quiz is left on the passage: its counter stops with it
        c.pause().stop().destroy()
        tick(4)
        // Reads the fragment's private timeTaken by reflection. It is still 0 after 4 more ticks
        // following destroy.
        assertEquals(0, passage.javaClass.getDeclaredField("timeTaken").apply { isAccessible = true }.get(passage))
    }

    @After
    fun realClock() = RxJavaPlugins.reset()

    @Test
    fun reviewPagesOfTheLatestAttempt() {
        val a = launch(ShowAttemptsActivity::class.java, "q2").get()
        // Quiz q2's latest attempt has five questions. The pages checked are 0 (LaTeX), 2 (a wrong
        // MCQ), 3 (numeric) and 4 (passage).
        waitFor { a.findViewById<ViewPager>(R.id.quiz_pager).adapter?.count == 5 }
        listOf("+4" to "#44f0a0", "1" to "#44f0a0", "-1" to "#ff7e62").forEachIndexed { i, (marks, colour) ->
            val marksView = page(a, i).findViewById<TextView>(R.id.marks_awarded)
            assertEquals(marks, marksView.text.toString())
            // Pages 0 and 1 share one colour for positive marks, and page 2 shows a different
            // colour for its negative mark.
            assertEquals(Color.parseColor(colour), marksView.currentTextColor)
        }
        val wrong = page(a, 2).findViewById<RecyclerView>(R.id.mcqReviewRecyclerView)
        waitFor { wrong.childCount == 2 }
        assertEquals("Your answer", wrong.getChildAt(0).findViewById<TextView>(R.id.quiz_option_mark).text.toString())
        assertEquals("Right answer", wrong.getChildAt(1).findViewById<TextView>(R.id.quiz_option_mark).text.toString())

        val latex = page(a, 0)
        val math = latex.findViewById<MathView>(R.id.question_html)
        assertEquals(View.VISIBLE, math.visibility)
        assertTrue(shadowOf(math).lastLoadDataWithBaseURL.data.contains("\$x^2 = 9\$"))
        latex.findViewById<View>(R.id.tvTapQue).performClick()
        val zoom = shadowOf(a).nextStartedActivity
        // isLatex tells the zoom screen to render the question in a MathView rather than as HTML.
        assertEquals(true, zoom.getSerializableExtra("isLatex"))
        val shown = Robolectric.buildActivity(ZoomWebViewActivity::class.java, zoom).setup().get()
            .findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as MathView
        assertTrue(shadowOf(shown).lastLoadDataWithBaseURL.data.contains("\$x^2 = 9\$"))

        val numeric = page(a, 3)
        assertEquals("42", numeric.findViewById<EditText>(R.id.user_answer).text.toString())
        // A null key listener makes the EditText read-only, so the reviewed answer cannot be
        // edited.
        assertEquals(null, numeric.findViewById<EditText>(R.id.user_answer).keyListener)
        assertEquals(View.VISIBLE, numeric.findViewById<View>(R.id.load_answer).visibility)

        val passage = page(a, 4)
        assertTrue(shadowOf(passage.findViewById<MathView>(R.id.wbMathLoadAnswer)).lastLoadDataWithBaseURL.data.contains("Water boils"))
        val subs = passage.findViewById<RecyclerView>(R.id.rvPassageOptions)
        waitFor { subs.childCount == 2 }
        // The first line of each sub-question row gives its number, its text and its marks in
        // parentheses.
        assertEquals("1. Boiling point at sea level?  (4)", (subs.getChildAt(0) as TextView).text.lines()[0])
    }

    @Test
    fun refusedAnswerIsMarked5AndQuizMovesOn_missingAttemptIsReported() {
        val a = startQuiz().get()
        val first = page(a, 0)
        // An attempt id the server does not know makes it refuse the answer.
        utils.setCurrentAttemptId("none")
        first.findViewById<EditText>(R.id.user_answer).setText("41")
        first.findViewById<View>(R.id.que_next).performClick()
        waitFor { dao.getQuestionStatusById("n1")!!.ques_status == 5 }
        // After the refusal the question is marked 5, the same status as an offline answer, and
        // the pager still advances to page 1.
        assertEquals(1, a.findViewById<ViewPager>(R.id.quiz_pager).currentItem)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.que_next).visibility)

        launch(ShowAttemptsActivity::class.java, "q9")
        waitFor { ShadowToast.getTextOfLatestToast() == "No attempts yet" }
    }
}
