/*
 * Runs a one-question-at-a-time feedback survey in a dialog, using the questions passed in through
 * the arguments. The current question is chosen by count, and previewQues shows its text and binds
 * its options through setRev and the adapter. A tap on an option stores its text in respStr. The
 * Next button copies respStr into responsesItemList and moves count forward. On the last question
 * it sends the whole list through the view model, and the success or error observers then close
 * the dialog.
 */
package com.talnenia.connect.admin.views.feedback.activity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chate.connect.R
import com.google.android.material.button.MaterialButton
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.feedback.ReqAdminFeedback
import com.talnenia.connect.admin.model.feedback.RespFetchAdminFeedbackV2
import com.talnenia.connect.admin.model.feedback.ResponsesItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.feedback.adapter.AdminFeedbackAdapter
import com.talnenia.connect.admin.views.feedback.viewmodel.FeedbackViewModel
import org.koin.android.ext.android.inject

class AdminFeedbackDialog() : DialogFragment() {
    // The questions travel in the arguments, so Android can re-create the dialog after a rotation.
    constructor(resp: RespFetchAdminFeedbackV2) : this() {
        arguments = bundleOf("resp" to resp)
    }
    val ctx: Context get() = requireContext()
    val resp by lazy { requireArguments().getSerializable("resp") as RespFetchAdminFeedbackV2 }
    /**
     * Index into resp.questions of the question now on screen; it only ever moves forward.
     */
    var count = 0

    /**
     * Collects one ResponsesItem per answered question, in question order, until the final submit.
     */
    var responsesItemList = ArrayList<ResponsesItem>()
    private val feedbackViewModel: FeedbackViewModel by inject()

    private val TAG = "AdminFeedbackActivityTAG"
    private var body = ReqAdminFeedback()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(R.layout.activity_admin_feedback, container, false)


        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        previewQues()

        // Observers are tied to viewLifecycleOwner, so they stop when the dialog's view is
        // destroyed.
        feedbackViewModel.storeFeedbackSuccess().observe(viewLifecycleOwner) {
            Toast.makeText(ctx,it.messages,Toast.LENGTH_SHORT).show()
            this.dismiss()

        }

        feedbackViewModel.feedbackError().observe(
            viewLifecycleOwner
        ) {
           this.dismiss()

        }
        // Stores the selected answer and moves on; after the last question all responses are submitted
        requireView().findViewById<MaterialButton>(R.id.btnNextQuestion).setOnClickListener {
            Log.i("requested+count", count.toString())
            // With three questions, count 0 and 1 take this branch and advance, while count 2
            // (size - 1) takes the submit branch.
            if (count != resp.questions!!.size - 1) {

                if (respStr.isNotBlank()) {


                    val responsesItem1 = ResponsesItem()
                    responsesItem1.index = resp.questions!![count]!!.index
                    responsesItem1.type = resp.questions!![count]!!.type
                    responsesItem1.response = respStr
                    responsesItemList.add(responsesItem1)
                    // Clearing here forces a fresh selection for the next question; otherwise the
                    // old answer would pass the blank check.
                    respStr=""
                    count += 1
                    // Rebinds a new adapter for the next question, which also drops the previous
                    // row highlight.
                    previewQues()
                }else {
                    Toast.makeText(ctx,"Please select atleast one option ",Toast.LENGTH_SHORT).show()
                }
            } else {
                if (respStr.isNotBlank()) {



                    val responsesItem1 = ResponsesItem()
                    responsesItem1.index = resp.questions!![count]!!.index
                    responsesItem1.type = resp.questions!![count]!!.type
                    responsesItem1.response = respStr
                    responsesItemList.add(responsesItem1)
                    respStr=""
                    Log.i("requested", responsesItemList.toString())
                    // Sends all collected answers at once, including the one just added for the
                    // last question.
                    feedbackViewModel.storeAdminFeedbackV2( responsesItemList)
                }else {
                    Toast.makeText(ctx,"Please select atleast one option ",Toast.LENGTH_SHORT).show()
                }

            }






        }

    }
/**
 * Text of the option picked for the current question; blank means nothing is picked yet and Next
 * only shows a prompt.
 */
var respStr=""
    fun previewQues() {

        requireView().findViewById<TextView>(R.id.textView23).text =
            resp.questions!![count]!!.question
            // With no options the list is emptied, so respStr can only stay blank and Next keeps
            // showing the prompt for this question.
            if (resp.questions!![count]!!.answer!!.isNotEmpty()) {
                setRev()

            } else requireView().findViewById<RecyclerView>(R.id.rvFeedbackOptions).adapter = null
    }
    fun setRev() {
        requireView().findViewById<RecyclerView>(R.id.rvFeedbackOptions).layoutManager =
            LinearLayoutManager(
                ctx
            )
        requireView().findViewById<RecyclerView>(R.id.rvFeedbackOptions).adapter =
            AdminFeedbackAdapter(
                ctx,
                resp.questions!![count]!!.answer as ArrayList<String>,
                object : EventListeners {
                    override fun click(pos: Int) {
// Records the option text rather than its position, and a later tap on another row replaces it.
respStr= resp.questions!![count]!!.answer!![pos]!!
                    }
                })
    }

    /**
     * Copies the organisation id from preferences into the request body before submitting. On a
     * response it stores the current time under feedback_time and closes the dialog. Its observers
     * use the fragment itself as lifecycle owner, not the view.
     */
    private fun callSubmitFeedbackAPI() {
        body.orgId = Prefs.getString("my_organization", "")
        feedbackViewModel.submitFeedback(body)

        val t = feedbackViewModel.adminFeedbackResponse()
        t.observe(this) {
            Log.d(TAG, it.messages!!)
            Prefs.putLong("feedback_time", System.currentTimeMillis())
            dismiss()
        }
        feedbackViewModel.feedbackError().observe(this) {
            Log.d(TAG, it)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the view model release its resources once the fragment is gone for good.
        feedbackViewModel.disposeElements()
    }

    override fun onStart() {
        super.onStart()
        // Swaps the window's default background for a transparent one, so only the inflated layout
        // is drawn.
        dialog?.let { it.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) }
    }


}
