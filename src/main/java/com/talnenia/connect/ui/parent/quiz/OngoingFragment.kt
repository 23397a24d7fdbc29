/*
 * Lists the ongoing quizzes of the currently chosen batch and opens the instructions screen for
 * the one tapped. A batch id arrives as an EventBus BatchEvent, is saved in Prefs under
 * current_batch_id and passed to QuizViewModel.getAllQuizzesForBatch; resume and retry reuse the
 * saved id. The answer comes back through two LiveData streams. A result turns each ongoing entry
 * into a Quiz with per-subject or per-section question limits for QuizzesAdapter, and an error
 * switches to the no-internet view. The loader animation runs from each request until one of these
 * observers fires.
 */
package com.talnenia.connect.ui.parent.quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.airbnb.lottie.LottieAnimationView
import com.chate.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.quiz.Quiz
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.ui.parent.dashboard.QuizzesAdapter
import com.talnenia.connect.ui.parent.instructions.InstructionsActivity
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.BatchEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class OngoingFragment : Fragment() {

    /**
     * Views are bound by ButterKnife in onCreateView, so none of these may be touched before that
     * call.
     */
    @BindView(R.id.ll_noOngoingQuiz)
    lateinit var ll_noOngoingQuiz : LinearLayout

    @BindView(R.id.ll_NoInternet)
    lateinit var ll_NoInternet : LinearLayout


    @BindView(R.id.quiz_recycler)
    lateinit var quiz_recycler : RecyclerView

    @BindView(R.id.llBatchProgress)
    lateinit var llBatchProgress : LottieAnimationView

    @BindView(R.id.tvRetry)
    lateinit var tvRetry : TextView

    /**
     * Injected lazily through Koin; the observers in onViewCreated and every fetch go through this
     * one instance.
     */
    private val practiceViewModel: QuizViewModel by inject()

    val utils : Utils by inject()

    var is2021 : Boolean = false


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without attaching it to the container, because the fragment
        // manager attaches the returned view itself.
        val root = inflater.inflate(R.layout.fragment_ongoing, container, false)
        ButterKnife.bind(this,root)
        return root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The loader starts as soon as the view exists and keeps running until the result or error
        // observer hides it.
        llBatchProgress.visibility = View.VISIBLE
        llBatchProgress.playAnimation()

        tvRetry.setOnClickListener {
            // Reads the id saved by the last BatchEvent, or the empty-string default if none was
            // ever saved, and fetches again for it.
            val id = Prefs.getString("current_batch_id","")
            practiceViewModel.getAllQuizzesForBatch(id!!)
            llBatchProgress.visibility = View.VISIBLE
            llBatchProgress.playAnimation()
            ll_NoInternet.visibility = View.GONE
        }

        // Observing with viewLifecycleOwner removes this observer when the view is destroyed, so a
        // late result cannot touch unbound views.
        practiceViewModel.quizResultForBatch().observe(viewLifecycleOwner,{

            if(it!=null){
                llBatchProgress.visibility = View.GONE
                llBatchProgress.pauseAnimation()
                ll_NoInternet.visibility = View.GONE
                quiz_recycler.visibility = View.VISIBLE

                // Entries dropped below for missing quizDetails do not count.
                if(it.batch.ongoing.all { o -> o.quizDetails.isNullOrEmpty() }){
                    // Both the list and this empty-state view are visible at once; with no usable
                    // entries the adapter simply has no rows.
                    ll_noOngoingQuiz.visibility = View.VISIBLE
                }else{
                    ll_noOngoingQuiz.visibility = View.GONE
                }

                // Only entries with at least one quizDetails element become rows, and only the
                // first element of each is read.
                val quizList : ArrayList<Quiz> = ArrayList()

                it.batch.ongoing.forEach {

                    if(it.quizDetails.isNullOrEmpty())
                    {

                    }
                    else
                    {

                        // Keyed by subject id, or by section id when the subject is split into sections
                        var quizCountMaps : HashMap<String, Any> = HashMap()

                        var quizSubjectMaps : HashMap<String, String> = HashMap()

                        val quizSubjectIdList : ArrayList<String> = ArrayList()

                        // Each pattern lands in one of three shapes. A pattern with no limits and
                        // no sections maps its subject id to -1. With sections, each section id
                        // maps to its totalLimit or to a questionType map. A pattern with limits
                        // maps its subject id to a questionType map.
                        for (j in it.quizDetails[0].settings.sectionPattern.indices) {
                            // With subject "Math" (id s1) and one section {_id a, name A, no
                            // limits, totalLimit 10}, the result is count a=10, name a="Math A",
                            // id list [a].
                            if(it.quizDetails[0].settings.sectionPattern[j].limit.isEmpty()){

                                if(it.quizDetails[0].settings.sectionPattern[j].sections.isNullOrEmpty())
                                {
                                    // The id list stays free of duplicates and keeps first-seen
                                    // order. The two maps are overwritten when a subject id
                                    // repeats.
                                    if(!quizSubjectIdList.contains(it.quizDetails[0].settings.sectionPattern[j].subjectId))
                                    {
                                        quizSubjectIdList.add(it.quizDetails[0].settings.sectionPattern[j].subjectId)
                                    }

                                    // -1 marks a subject with no limit of any kind; a repeated
                                    // subject id with the same shape just rewrites it.
                                    quizCountMaps[it.quizDetails[0].settings.sectionPattern[j].subjectId] = -1

                                    quizSubjectMaps[it.quizDetails[0].settings.sectionPattern[j].subjectId] =
                                        it.quizDetails[0].settings.sectionPattern[j]!!.subjectName
                                }
                                else{
                                    for(k in it.quizDetails[0].settings.sectionPattern[j].sections.indices)
                                    {

                                        if(it.quizDetails[0].settings.sectionPattern[j].sections[k].limit.isEmpty()){

                                            // When totalLimit is null the section still gets a
                                            // name and a place in the id list but no count entry.
                                            if(it.quizDetails[0].settings.sectionPattern[j].sections[k].totalLimit!=null){

                                                quizCountMaps[it.quizDetails[0].settings.sectionPattern[j].sections[k]._id] = it.quizDetails[0].settings.sectionPattern[j].sections[k].totalLimit!!.toInt()

                                            }

                                            quizSubjectMaps[it.quizDetails[0].settings.sectionPattern[j].sections[k]._id] =
                                                "${it.quizDetails[0].settings.sectionPattern[j]!!.subjectName} ${it.quizDetails[0].settings.sectionPattern[j].sections[k].sectionName}"


                                            if(!quizSubjectIdList.contains(it.quizDetails[0].settings.sectionPattern[j].sections[k]._id))
                                            {
                                                quizSubjectIdList.add(it.quizDetails[0].settings.sectionPattern[j].sections[k]._id)
                                            }

                                        }
                                        else{
                                            // Limits for sections {mcq:5, int:2} give
                                            // quizCountMaps[sectionId] = {mcq=5, int=2}. A
                                            // repeated questionType keeps the later count.
                                            for(l in it.quizDetails[0].settings.sectionPattern[j].sections[k].limit.indices) {

                                                // Each question type's count joins the section's map.
                                                val values = quizCountMaps[it.quizDetails[0].settings.sectionPattern[j].sections[k]._id] as? HashMap<String, Any> ?: HashMap()
                                                values[it.quizDetails[0].settings.sectionPattern[j].sections[k].limit[l].questionType] = it.quizDetails[0].settings.sectionPattern[j].sections[k].limit[l].count

                                                quizCountMaps[it.quizDetails[0].settings.sectionPattern[j].sections[k]._id] = values

                                                quizSubjectMaps[it.quizDetails[0].settings.sectionPattern[j].sections[k]._id] =
                                                    "${it.quizDetails[0].settings.sectionPattern[j]!!.subjectName} ${it.quizDetails[0].settings.sectionPattern[j].sections[k].sectionName}"

                                                if(!quizSubjectIdList.contains(it.quizDetails[0].settings.sectionPattern[j].sections[k]._id)){
                                                    quizSubjectIdList.add(it.quizDetails[0].settings.sectionPattern[j].sections[k]._id)
                                                }

                                            }

                                        }


                                    }
                                }

                            }
                            else {
                                // If an earlier pattern stored -1 under this subject id, the cast
                                // at the next line fails and a fresh map replaces it.
                                for (k in it.quizDetails[0].settings.sectionPattern[j].limit.indices) {
                                    // Each question type's count joins the subject's map.
                                    val values = quizCountMaps[it.quizDetails[0].settings.sectionPattern[j].subjectId] as? HashMap<String, Any> ?: HashMap()
                                    values[it.quizDetails[0].settings.sectionPattern[j].limit[k].questionType] = it.quizDetails.get(
                                        0).settings.sectionPattern[j].limit[k].count
                                    quizCountMaps[it.quizDetails[0].settings.sectionPattern[j].subjectId] = values
                                    quizSubjectMaps[it.quizDetails[0].settings.sectionPattern[j].subjectId] =
                                        it.quizDetails[0].settings.sectionPattern[j]!!.subjectName

                                    if(!quizSubjectIdList.contains(it.quizDetails[0].settings.sectionPattern[j].subjectId))
                                    {
                                        quizSubjectIdList.add(it.quizDetails[0].settings.sectionPattern[j].subjectId)

                                    }
                                }
                            }
                        }

                        val quiz = Quiz()
                        quiz.id = it.quizDetails[0].id
                        quiz.instructions = it.quizDetails[0].instructions
                        quiz.quizName = it.quizDetails[0].name
                        // Schedule times arrive in UTC and are shown in local time.
                        quiz.quizStarts = TimeUtility.getLocalFromUTC(it.scheduleStart)
                        quiz.quizEnds = TimeUtility.getLocalFromUTC(it.scheduleEnd)
                        quiz.quizDuration = it.quizDetails[0].duration.toString()
                        quiz.attempts = it.quizDetails[0].settings.attempts
                        quiz.quizCountMaps = quizCountMaps
                        quiz.quizSubjectNameMap = quizSubjectMaps
                        quiz.quizSubjectIdList = quizSubjectIdList

                        // isOld is true when the pattern list is null or empty, meaning no subject
                        // or section data was built above.
                        if(it.quizDetails[0].settings.sectionPattern!=null)
                        {
                            quiz.isOld = it.quizDetails[0].settings.sectionPattern.isNullOrEmpty()
                        }
                        else{
                            quiz.isOld = true
                        }

                        quizList.add(quiz)
                    }


                }

                // A new adapter is built on every emission, so each refetch replaces the whole
                // list. The lambda runs when a quiz row is chosen.
                val quizzesAdapter = QuizzesAdapter(quizList,activity!!,"ongoing",utils){

                    // Instructions and subjects are copied into ArrayLists because
                    // Bundle.putStringArrayList only takes ArrayList.
                    val quizInstructions = arrayListOf<String>()
                    val quizSubjectsIds = arrayListOf<String>()

                    it.instructions.forEach {
                        quizInstructions.add(it)
                    }

                    it.subjects.forEach {
                        quizSubjectsIds.add(it)
                    }


                    val bundle = Bundle()
                    bundle.putStringArrayList("quiz_ins", quizInstructions)
                    bundle.putString("quiz_id", it.id)
                    bundle.putString("quiz_name", it.quizName)
                    bundle.putStringArrayList("subject_list", quizSubjectsIds)
                    // quizDuration was stored as a string above; toLong throws if it does not hold
                    // a plain integer.
                    bundle.putLong("duration", it.quizDuration.toLong())
                    // HashMap and ArrayList are Serializable, and so are the map values (Int,
                    // String, HashMap) this fragment builds.
                    bundle.putSerializable("quizcountmap", it.quizCountMaps)
                    bundle.putSerializable("quizsubjectmap", it.quizSubjectNameMap)
                    bundle.putSerializable("quizsubjectlist", it.quizSubjectIdList)
                    // The Boolean goes in boxed. The reader must fetch it under the same key.
                    bundle.putSerializable("isold", it.isOld)

                    // The bundle keys here are what InstructionsActivity receives from this
                    // screen.
                    utils.startNewActivity(context!!,bundle,InstructionsActivity::class.java)
                }



                // The layout manager is also reset on each emission along with the adapter.
                quiz_recycler.layoutManager = LinearLayoutManager(context!!)
                quiz_recycler.adapter = quizzesAdapter
            }

        })

        // An error hides the loader and the empty state and shows the retry view; the list's
        // visibility is left as it was.
        practiceViewModel.batchError().observe(viewLifecycleOwner,{

            if(it!=null){
                llBatchProgress.visibility = View.GONE
                llBatchProgress.pauseAnimation()
                ll_NoInternet.visibility = View.VISIBLE
                ll_noOngoingQuiz.visibility = View.GONE
            }

        })

    }

    /**
     * Delivered on the main thread, so the views can be changed directly; it only arrives between
     * onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BatchEvent) {
        // The fetch starts before the id is saved, and both the retry button and onResume later
        // read the saved id.
        practiceViewModel.getAllQuizzesForBatch(event.id)
        Prefs.putString("current_batch_id", event.id)

        // All result views are hidden so only the loader shows until the new batch's result or
        // error arrives.
        llBatchProgress.visibility = View.VISIBLE
        llBatchProgress.playAnimation()
        ll_NoInternet.visibility = View.GONE
        quiz_recycler.visibility = View.GONE
        ll_noOngoingQuiz.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Every return to this screen fetches the saved batch again. That also happens on first
        // show, after the view is created, so the loader set in onViewCreated is ended by this
        // request.
        val id = Prefs.getString("current_batch_id","")
        practiceViewModel.getAllQuizzesForBatch(id!!)
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop keeps the bus from calling into a
        // stopped fragment.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
