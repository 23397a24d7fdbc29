/*
 * Shows this week's fee figures: revenue and pending totals, a short list of latest transactions
 * and a seven-bar chart by weekday. Once the view exists, it starts four view-model requests keyed
 * by "thisWeek", and a tap on the notify text sends a fifth. It then attaches one observer per
 * result, and each observer writes into the layout. The chart is drawn at once from placeholder
 * figures and redrawn when chart data arrives, while the transactions list and its View All button
 * are rebuilt on each transactions result.
 */
package com.talnenia.connect.admin.views.feedashboard.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chate.connect.R
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransChart
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransactions
import com.talnenia.connect.admin.views.feedashboard.activity.LatestTransactionListActivity
import com.talnenia.connect.admin.views.feedashboard.adapter.LatestTransactionsAdapter
import com.talnenia.connect.admin.views.feedashboard.viewmodel.FeeDashboardViewModel
import com.talnenia.connect.utils.CustomBarChartRender
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import org.koin.android.ext.android.inject

class FeeWeekFragment : Fragment() {

    /**
     * Injected through Koin; every request and every observed result in this fragment goes through
     * this one instance.
     */
    private val feeDashboardViewModel by inject<FeeDashboardViewModel>()

    private val utils by inject<Utils>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_week_fee, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The requests start before their observers are attached below, so a result that arrives
        // first is seen only if the returned holder replays its latest value to a new observer, as
        // LiveData does.
        callFetchTotalRevenueAPI()

        callFetchPendingFeesAPI()

        callFetchLatestTransactionsAPI()

        callFetchChartData()

        // Drawing the placeholder week now gives the chart bars before any chart response; a later
        // non-empty response replaces them.
        setupBarChart(getWeekDummyData())

        // Each tap sends one notify request for this week, and the reply reaches the user through
        // the notify observer below.
        requireView().findViewById<TextView>(R.id.tvNotifyStudents).setOnClickListener {
            callNotifyStudentsAPI()
        }

        feeDashboardViewModel.feeError.observe(viewLifecycleOwner) {
            utils.showError(it)
        }

        // The single progress bar pbTransactions follows the one shared loader flag, so it shows
        // for whichever requests the view model reports as loading.
        feeDashboardViewModel.feeLoader.observe(viewLifecycleOwner) {
            if (it) {
                ViewUtils.show(requireView().findViewById<ProgressBar>(R.id.pbTransactions))
            } else {
                ViewUtils.hide(requireView().findViewById<ProgressBar>(R.id.pbTransactions))
            }
        }

        // A null total is shown as 0.0 passed through the currency helper, so the text is always
        // replaced.
        feeDashboardViewModel.fetchTotalRevenueResponse().observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.tvTotalRevenue).text =
                TextUtils.getIndianCurrencyFormat(it.totalRevenue ?: 0.0)
        }

        feeDashboardViewModel.fetchPendingFeesResponse().observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.tvPendingFees).text =
                TextUtils.getIndianCurrencyFormat(it.totalPendingFees ?: 0.0)
        }

        // A null message is shown as an empty string.
        feeDashboardViewModel.notifyPendingFeeStudentsResponse().observe(viewLifecycleOwner) {
            utils.showMessage(it.message ?: "")
        }

        // A null list is treated as empty, which makes setupRV show the no-items layout.
        feeDashboardViewModel.fetchFeeTransactionsResponse().observe(viewLifecycleOwner) {
            setupRV(it.latestTransactions ?: emptyList())
        }

        // Three cases: a null rangedData changes nothing, so the chart keeps what it last drew; an
        // empty list hides textView7 and the chart container and redraws the placeholder week; a
        // non-empty list shows both and draws the real values.
        feeDashboardViewModel.fetchFeeTransChartResponse().observe(viewLifecycleOwner) {
            val rangedData = it.rangedData
            if (rangedData != null) {

                if (rangedData.isEmpty()) {
                    ViewUtils.hide(requireView().findViewById<TextView>(R.id.textView7))
                    ViewUtils.hide(requireView().findViewById<LinearLayout>(R.id.llChart))
                    setupBarChart(getWeekDummyData())
                } else {
                    ViewUtils.show(requireView().findViewById<TextView>(R.id.textView7))
                    ViewUtils.show(requireView().findViewById<LinearLayout>(R.id.llChart))
                    setupBarChart(rangedData)
                }
            }
        }
    }

    private fun callFetchTotalRevenueAPI() {
        feeDashboardViewModel.getTotalFeeRevenue("thisWeek")
    }

    private fun callFetchPendingFeesAPI() {
        feeDashboardViewModel.getPendingFees("thisWeek")
    }

    private fun callNotifyStudentsAPI() {
        feeDashboardViewModel.notifyPendingFeeStudents("thisWeek")
    }

    private fun callFetchLatestTransactionsAPI() {
        // Passes 4 as the second argument; the range matches the one handed to the View All screen
        // in setupRV.
        feeDashboardViewModel.getFeeTransactions(
            "thisWeek",
            4
        )
    }

    private fun callFetchChartData() {
        feeDashboardViewModel.getFeeTransactionChart("thisWeek")
    }

    /**
     * Runs on every transactions result and builds a new layout manager and adapter each time
     * rather than updating the old adapter, so the list always reflects the latest result.
     */
    private fun setupRV(latestTransactionsList: List<RespFetchFeeTransactions.LatestTransaction>) {
        // Empty list: the no-items layout replaces both the list and the View All button.
        if (latestTransactionsList.isEmpty()) {
            ViewUtils.show(requireView().findViewById<LinearLayout>(R.id.llNoItemError))
            ViewUtils.hide(requireView().findViewById<RecyclerView>(R.id.rvRecentTransactions))
            ViewUtils.hide(requireView().findViewById<MaterialButton>(R.id.btnViewAll))
        } else {

            ViewUtils.show(requireView().findViewById<MaterialButton>(R.id.btnViewAll))
            // setOnClickListener replaces any listener from an earlier result, so repeated results
            // leave one handler; the activity gets "thisWeek" under the "date_range" key, the same
            // range the requests here use.
            requireView().findViewById<MaterialButton>(R.id.btnViewAll).setOnClickListener {
                val intent = Intent(context, LatestTransactionListActivity::class.java)
                intent.putExtra(
                    "date_range",
                    "thisWeek"
                )
                startActivity(intent)
            }

            ViewUtils.hide(requireView().findViewById<LinearLayout>(R.id.llNoItemError))
            ViewUtils.show(requireView().findViewById<RecyclerView>(R.id.rvRecentTransactions))
            requireView().findViewById<RecyclerView>(R.id.rvRecentTransactions).layoutManager =
                LinearLayoutManager(context)
            // With no context the adapter becomes null and the list shows nothing; SetupRvListener
            // is given the same list and this fragment.
            requireView().findViewById<RecyclerView>(R.id.rvRecentTransactions).adapter =
                context?.let {
                    LatestTransactionsAdapter(
                        it,
                        latestTransactionsList,
                        SetupRvListener(
                            latestTransactionsList, this
                        )
                    )
                }
        }
    }

    /**
     * Called once with placeholder data and again on each non-empty or empty chart result; every
     * call builds a new renderer and replays the 500 ms vertical animation.
     */
    private fun setupBarChart(dataList: List<RespFetchFeeTransChart.RangedData>) {
        val customBarChartRenderer = CustomBarChartRender(
            requireView().findViewById<BarChart>(R.id.barChartFeeWeek),
            requireView().findViewById<BarChart>(R.id.barChartFeeWeek).animator,
            requireView().findViewById<BarChart>(R.id.barChartFeeWeek).viewPortHandler
        )
        customBarChartRenderer.setRadius(8)
        requireView().findViewById<BarChart>(R.id.barChartFeeWeek).setRenderer(customBarChartRenderer)
        requireView().findViewById<BarChart>(R.id.barChartFeeWeek).animateY(500, Easing.EaseInOutCubic)

        val list = arrayListOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")
        val entries = ArrayList<BarEntry>()
        // A list shorter than seven, such as a partial week, draws zero-height bars for the missing
        // days. Entries are matched by position only: dataList[0] is always labelled "Sun"
        // whatever its own label says.
        for (x in list.indices) {
            // Bar x sits at index + 0.5, so with centred axis labels and axisMinimum 0 the "Sun"
            // bar at 0.5 lines up with the label drawn between 0 and 1. A missing or null entry or
            // a null y draws a zero-height bar.
            entries.add(BarEntry(x + 0.5f, dataList.getOrNull(x)?.y?.toFloat() ?: 0f))
        }

        val set1 = BarDataSet(entries, "")
        val dataSets = arrayOf<IBarDataSet>(set1)
        // The single data set becomes the chart's whole data; every later chart.data access reads
        // this object.
        val data = BarData(*dataSets)
        data.setValueTextSize(12f)
        requireView().findViewById<BarChart>(R.id.barChartFeeWeek).data = data
        requireView().findViewById<BarChart>(R.id.barChartFeeWeek).description.isEnabled = false
        requireView().findViewById<BarChart>(R.id.barChartFeeWeek).isDragEnabled = true
        requireView().findViewById<BarChart>(R.id.barChartFeeWeek).setDrawBorders(false)
        // Reads chart.data, so it has to come after the assignment above.
        requireView().findViewById<BarChart>(R.id.barChartFeeWeek).data.setHighlightEnabled(false)
        requireView().findViewById<BarChart>(R.id.barChartFeeWeek).setPinchZoom(true)
        requireView().findViewById<BarChart>(R.id.barChartFeeWeek).setDrawGridBackground(false)
        requireView().findViewById<BarChart>(R.id.barChartFeeWeek).setDrawValueAboveBar(false)
        // Fixes the visible window at seven x units, the span of the seven bars from 0 to 7, so
        // the whole week fits on screen.
        requireView().findViewById<BarChart>(R.id.barChartFeeWeek).setVisibleXRange(7f, 7f)
        requireView().findViewById<BarChart>(R.id.barChartFeeWeek).setBorderColor(resources.getColor(R.color.border_color_chart))

        val xAxis = requireView().findViewById<BarChart>(R.id.barChartFeeWeek).xAxis
        // IndexAxisValueFormatter maps x positions to entries of the same seven-day list used for
        // the bars, which keeps labels and bars in step.
        xAxis.valueFormatter = IndexAxisValueFormatter(list)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1f
        xAxis.isGranularityEnabled = true
        xAxis.setCenterAxisLabels(true)
        xAxis.labelCount = list.size
        // Starting the x axis at 0 is what lets the bar at 0.5 sit in the first label slot.
        xAxis.axisMinimum = 0f
        xAxis.textColor = resources.getColor(R.color.text_color_chart)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawGridLinesBehindData(false)
        xAxis.gridColor = resources.getColor(R.color.revenue_bar_chart_color)
        xAxis.setDrawAxisLine(false)

        // Applies to every data set on the chart, which here is only set1.
        for (set in requireView().findViewById<BarChart>(R.id.barChartFeeWeek).data.dataSets) {
            set.setDrawValues(false)
        }

        requireView().findViewById<BarChart>(R.id.barChartFeeWeek).axisRight.isEnabled = false

        val yAxis = requireView().findViewById<BarChart>(R.id.barChartFeeWeek).axisLeft
        yAxis.isEnabled = true
        yAxis.gridColor = resources.getColor(R.color.border_color_chart)
        yAxis.setDrawGridLinesBehindData(true)
        yAxis.setDrawGridLines(true)
        yAxis.spaceBottom = 0.1f
        yAxis.textColor = resources.getColor(R.color.text_color_chart)
        yAxis.enableGridDashedLine(10f, 10f, 0f)
        yAxis.setDrawAxisLine(false)
        // A y minimum of 0 anchors every bar at zero, so the zero-height bars for missing days lie
        // flat on the baseline.
        yAxis.axisMinimum = 0f

        requireView().findViewById<BarChart>(R.id.barChartFeeWeek).legend.isEnabled = false

        // The colour is set after the data is attached and still shows because invalidate below
        // redraws the chart.
        set1.setColor(resources.getColor(R.color.mainblue))

        // Kept last so all the settings above appear in one redraw.
        requireView().findViewById<BarChart>(R.id.barChartFeeWeek).invalidate()
    }

    /**
     * Seven entries in Sun to Sat order, matching the positional labelling in setupBarChart; for
     * example the third entry, 30.8, becomes BarEntry(2.5, 30.8f) and is drawn under "Tue".
     */
    private fun getWeekDummyData(): ArrayList<RespFetchFeeTransChart.RangedData> {
        val rangedDataList = ArrayList<RespFetchFeeTransChart.RangedData>()
        rangedDataList.add(RespFetchFeeTransChart.RangedData("Sun", 10.0))
        rangedDataList.add(RespFetchFeeTransChart.RangedData("Mon", 20.0))
        rangedDataList.add(RespFetchFeeTransChart.RangedData("Tue", 30.8))
        rangedDataList.add(RespFetchFeeTransChart.RangedData("Wed", 40.0))
        rangedDataList.add(RespFetchFeeTransChart.RangedData("Thu", 50.0))
        rangedDataList.add(RespFetchFeeTransChart.RangedData("Fri", 60.0))
        rangedDataList.add(RespFetchFeeTransChart.RangedData("Sat", 70.0))
        return rangedDataList
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs in onDestroy rather than onDestroyView, so it happens once per fragment instance,
        // after the observers bound to viewLifecycleOwner have already been removed along with the
        // view.
        feeDashboardViewModel.disposeElements()
    }
}
