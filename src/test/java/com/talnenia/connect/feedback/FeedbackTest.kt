/*
 * Exercises FeedbackActivity in two modes. With page 0 it shows a questionnaire dialog tagged
 * "feedback" that steps through the server's questions, and with other page numbers it shows one
 * survey page fragment in android.R.id.content. The questionnaire helpers tap an option and then
 * the next button, looking the dialog up again each time. Survey pages are checked through their
 * private fields, read by reflection, so the tests depend on those field names. Submitted answers
 * land in the server's feedback area, which the tests read back.
 */
package com.talnenia.connect.feedback

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.chate.connect.R
import com.google.gson.JsonArray
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.feedback.activity.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class FeedbackTest : AppTest() {
    private fun host(page: Int = 0): FeedbackActivity = Robolectric.buildActivity(FeedbackActivity::class.java,
        Intent(ApplicationProvider.getApplicationContext(), FeedbackActivity::class.java).putExtra("page", page)).setup().get()

    /**
     * Drains the main looper after the click, so any fragment change or toast it causes is visible
     * to the next assertion.
     */
    private fun View.tap(id: Int) = requireViewById<View>(id).performClick().also { shadowOf(getMainLooper()).idle() }

    private fun openQuestionnaire(): FeedbackActivity = host().also { a ->
        waitFor { a.supportFragmentManager.findFragmentByTag("feedback")?.view != null }
    }

    private fun dialogView(a: FeedbackActivity) = a.supportFragmentManager.findFragmentByTag("feedback")!!.requireView()

    private fun options(a: FeedbackActivity) = dialogView(a).requireViewById<RecyclerView>(R.id.rvFeedbackOptions)
        .let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    private fun answer(a: FeedbackActivity, option: Int) {
        options(a)[option].performClick()
        dialogView(a).tap(R.id.btnNextQuestion)
    }

    @Test
    fun questionsOneAtATimeThenAllResponsesStored() {
        val a = openQuestionnaire()
        val question = { dialogView(a).requireViewById<TextView>(R.id.textView23).text.toString() }
        assertEquals("How easy is it to manage your batches?", question())
        assertEquals(listOf("Very easy", "Easy", "Hard"), options(a).map { it.requireViewById<TextView>(R.id.tvOption).text.toString() })
        // Next without a choice keeps the same question and shows a toast.
        dialogView(a).tap(R.id.btnNextQuestion)
        assertEquals("Please select atleast one option ", ShadowToast.getTextOfLatestToast())
        assertEquals("How easy is it to manage your batches?", question())
        answer(a, 1)
        assertEquals("How often do you send notifications?", question())
        // Option 0 is tapped and then option 2, and the stored answer holds only the second, so a
        // later tap replaces the earlier choice.
        options(a)[0].performClick()
        answer(a, 2)
        assertEquals("Would you recommend the app?", question())
        answer(a, 0)
        waitFor { a.supportFragmentManager.findFragmentByTag("feedback") == null }
        assertEquals("Thank you! 3 answers saved", ShadowToast.getTextOfLatestToast())
        // One entry per submission, each holding all three answers with a 1-based index, the type
        // and the chosen text.
        assertEquals("""[[{"index":1,"type":"single","response":"Easy"},{"index":2,"type":"single","response":"Rarely"},""" +
            """{"index":3,"type":"single","response":"Yes"}]]""", server.area("feedback").get("responses").toString())
    }

    @Test
    fun errorAnswerClosesDialog() {
        val a = openQuestionnaire()
        answer(a, 0)
        answer(a, 0)
        // Only the final submit uses the rejected token; the dialog still closes, with no toast
        // and nothing stored.
        Prefs.putString("token", "expired")
        answer(a, 1)
        waitFor { a.supportFragmentManager.findFragmentByTag("feedback") == null }
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(0, server.area("feedback").getAsJsonArray("responses").size())
    }

    @Test
    fun questionWithoutOptionsShowsNoneOfThePreviousOnes() {
        // Gives the second question an empty answer list; the dialog must then show no options
        // rather than keep the first question's.
        server.area("feedback").getAsJsonArray("questions")[1].asJsonObject.add("answer", JsonArray())
        val a = openQuestionnaire()
        answer(a, 0)
        assertEquals("How often do you send notifications?", dialogView(a).requireViewById<TextView>(R.id.textView23).text.toString())
        assertEquals(0, options(a).size)
        dialogView(a).tap(R.id.btnNextQuestion)
        assertEquals("Please select atleast one option ", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun questionnaireOutlivesRecreation() {
        val c = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        waitFor { c.get().supportFragmentManager.findFragmentByTag("feedback")?.view != null }
        val a = c.recreate().get()
        waitFor { a.supportFragmentManager.findFragmentByTag("feedback")?.view != null }
        // Recreation must leave exactly one questionnaire, not add a second dialog.
        assertEquals(1, a.supportFragmentManager.fragments.count { it.tag == "feedback" })
        listOf(1, 2, 0).forEach { answer(a, it) }
        waitFor { ShadowToast.getTextOfLatestToast() == "Thank you! 3 answers saved" }
    }

    private fun page(n: Int): Fragment = host(n).supportFragmentManager.findFragmentById(android.R.id.content)!!

    /**
     * Reads the fragment's own declared field by reflection, so renaming that field breaks the
     * test.
     */
    private fun Fragment.kept(field: String): Any? = javaClass.getDeclaredField(field).apply { isAccessible = true }.get(this)

    private fun Fragment.smiley(index: Int) = requireView().requireViewById<ViewGroup>(R.id.smileyFeedback).getChildAt(index).performClick()

    @Test
    fun eachSurveyPageKeepsItsValue() {
        // Smiley index 2 is kept as rating 3, so ratings count from 1.
        page(1).apply { smiley(2); assertEquals(3, kept("rating")) }
        page(5).apply { smiley(4); assertEquals("Excellent", kept("valueForMoney")) }
        page(6).apply { smiley(0); assertEquals("Not at all responsive", kept("responsive")) }
        // Tapping the same smiley twice keeps its value rather than clearing it.
        page(8).apply { smiley(3); smiley(3); assertEquals("High quality", kept("quality")) }
        page(3).apply {
            val box = { id: Int -> requireView().requireViewById<CheckBox>(id) }
            // Ticked boxes are kept in tap order, and unticking one removes only that entry.
            box(R.id.mcb3).performClick(); box(R.id.mcb1).performClick()
            assertEquals(listOf("Useful", "Reliable"), kept("descriptionList"))
            box(R.id.mcb3).performClick()
            assertEquals(listOf("Reliable"), kept("descriptionList"))
        }
        page(4).apply {
            requireView().tap(R.id.mcb2)
            // Ticking stores nothing yet; the value is taken only when next is tapped.
            assertEquals("", kept("meetNeeds"))
            requireView().tap(R.id.btnNextQuestion)
            assertEquals("Very well", kept("meetNeeds"))
        }
        page(7).apply { requireView().tap(R.id.mcb6); requireView().tap(R.id.btnNextQuestion)
            assertEquals("I haven't made a purchase yet", kept("howLongCustomer")) }
        page(9).apply {
            requireView().requireViewById<EditText>(R.id.etComments).setText("More batch reports")
            requireView().tap(R.id.btnFinish)
            // Comments are taken from the field only when finish is tapped.
            assertEquals("More batch reports", kept("comments"))
        }
    }
}
