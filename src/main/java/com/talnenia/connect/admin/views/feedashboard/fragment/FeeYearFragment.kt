/*
 * Shows the fee dashboard for the "thisYear" range. When the view is created, it asks the injected
 * view model for total revenue, pending fees, the latest transactions and monthly chart data, and
 * draws a placeholder chart straight away. Results come back through LiveData observers tied to
 * the view lifecycle, which fill the two currency text views, the transaction list and the bar
 * chart. The notify action sends a request for the same range and shows the returned message. The
 * view model's disposeElements runs when the fragment itself is destroyed.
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
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chate.connect.R
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransChart
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransactions
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.feedashboard.activity.LatestTransactionListActivity
import com.talnenia.connect.admin.views.feedashboard.adapter.LatestTransactionsAdapter
import com.talnenia.connect.admin.views.feedashboard.viewmodel.FeeDashboardViewModel
import com.talnenia.connect.utils.CustomBarChartRender
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import org.koin.android.ext.android.inject

class FeeYearFragment : Fragment() {

    /**
     * Injected lazily by Koin, so it is first resolved in onViewCreated. The errors, the loading
     * flag and every response this screen shows are read from its LiveData getters.
     */
    private val feeDashboardViewModel: FeeDashboardViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_year_fee, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requests start before the observers below are attached. A LiveData observer added later
        // still gets the latest stored value once the view lifecycle is started, so results are
        // not missed as long as the view model keeps them in its LiveData.
        callFetchTotalRevenueAPI()
        callFetchPendingFeesAPI()
        callFetchLatestTransactionsAPI()
        callFetchChartData()
        // The chart gets placeholder values until the chart response arrives. The visibility of
        // the chart block and its heading is left as the layout sets it.
        setupBarChart(getYearDummyData())

        // Each tap sends another notify request; nothing here blocks repeated taps while one is
        // pending.
        requireView().findViewById<TextView>(R.id.tvNotifyStudents).setOnClickListener {
            callNotifyStudentsAPI()
        }

        feeDashboardViewModel.getFeeError().observe(
            viewLifecycleOwner,
            Observer {
                utils.showError(it)
            }
        )


        // The single loading flag only toggles the transactions progress bar, whichever request
        // set it.
        feeDashboardViewModel.getFeeLoader().observe(
            viewLifecycleOwner,
            Observer {
                if (it) {
                    ViewUtils.show(requireView().findViewById<ProgressBar>(R.id.pbTransactions))
                } else {
                    ViewUtils.hide(requireView().findViewById<ProgressBar>(R.id.pbTransactions))
                }
            }
        )

        feeDashboardViewModel.fetchTotalRevenueResponse().observe(
            viewLifecycleOwner,
            Observer {
                // A null totalRevenue is shown as the formatted value of 0.0 rather than left
                // blank.
                requireView().findViewById<TextView>(R.id.tvTotalRevenue).text = TextUtils.getIndianCurrencyFormat(it.totalRevenue ?: 0.0)
            }
        )

        feeDashboardViewModel.fetchPendingFeesResponse().observe(
            viewLifecycleOwner,
            Observer {
                requireView().findViewById<TextView>(R.id.tvPendingFees).text = TextUtils.getIndianCurrencyFormat(it.totalPendingFees ?: 0.0)
            }
        )

        feeDashboardViewModel.notifyPendingFeeStudentsResponse().observe(
            viewLifecycleOwner,
            Observer {
                // A null message is passed on as an empty string.
                utils.showMessage(it.message ?: "")
            }
        )

        feeDashboardViewModel.fetchFeeTransactionsResponse().observe(
            viewLifecycleOwner,
            Observer {

                // A null list is treated like an empty one, so setupRV shows the empty-state
                // layout instead of the list.
                setupRV(it.latestTransactions ?: emptyList())
            }
        )

        feeDashboardViewModel.fetchFeeTransChartResponse().observe(
            viewLifecycleOwner,
            Observer {
                // When rangedData is null, nothing changes, so the chart and its heading keep
                // whatever was last drawn. An empty list hides both and redraws the placeholder
                // into the hidden chart. A non-empty list shows them and plots the real values.
                it.rangedData?.let {
                    if(it.isEmpty()) {
                        ViewUtils.hide(requireView().findViewById<TextView>(R.id.textView7))
                        ViewUtils.hide(requireView().findViewById<LinearLayout>(R.id.llChart))

                        setupBarChart(getYearDummyData())
                    }
                    else {
                        ViewUtils.show(requireView().findViewById<TextView>(R.id.textView7))
                        ViewUtils.show(requireView().findViewById<LinearLayout>(R.id.llChart))

                        setupBarChart(it)
                    }
                }
            }
        )

    }

    private fun callFetchTotalRevenueAPI() {
        feeDashboardViewModel.getTotalFeeRevenue("thisYear")
    }

    private fun callFetchPendingFeesAPI() {
        feeDashboardViewModel.getPendingFees("thisYear")
    }

    private fun callNotifyStudentsAPI() {
        feeDashboardViewModel.notifyPendingFeeStudents("thisYear")
    }

    private fun callFetchLatestTransactionsAPI() {
        // The 4 is passed to the view model as it stands. The full list opens through the View all
        // button set up in setupRV.
        feeDashboardViewModel.getFeeTransactions("thisYear", 4)
    }

    private fun callFetchChartData() {
        feeDashboardViewModel.getFeeTransactionChart("thisYear")
    }

    /**
     * An empty list shows llNoItemError and hides the list and the View all button. Otherwise the
     * reverse happens, and the list gets a fresh layout manager and adapter on every response
     * instead of updating the old adapter.
     */
    private fun setupRV(transactionList: List<RespFetchFeeTransactions.LatestTransaction>) {
        if (transactionList.isEmpty()) {
            ViewUtils.show(requireView().findViewById<LinearLayout>(R.id.llNoItemError))
            ViewUtils.hide(requireView().findViewById<RecyclerView>(R.id.rvRecentTransactions))
            ViewUtils.hide(requireView().findViewById<MaterialButton>(R.id.btnViewAll))
        } else {
            ViewUtils.show(requireView().findViewById<MaterialButton>(R.id.btnViewAll))
            // The listener is set again on each non-empty response, replacing the previous one. It
            // opens the full list with the same "thisYear" value under the "date_range" extra.
            requireView().findViewById<MaterialButton>(R.id.btnViewAll).setOnClickListener {
                startActivity(Intent(context, LatestTransactionListActivity::class.java).apply {
                    putExtra("date_range", "thisYear")
                })
            }
            ViewUtils.hide(requireView().findViewById<LinearLayout>(R.id.llNoItemError))
            ViewUtils.show(requireView().findViewById<RecyclerView>(R.id.rvRecentTransactions))
            requireView().findViewById<RecyclerView>(R.id.rvRecentTransactions).apply {
                layoutManager = LinearLayoutManager(this@FeeYearFragment.context)
                // If the fragment has no context at this point, the adapter is set to null and the
                // list stays empty.
                adapter = this@FeeYearFragment.context?.let {
                    LatestTransactionsAdapter(
                        it,
                        transactionList,
                        object : EventListeners {
                            // Row taps are accepted by the adapter's listener but do nothing on
                            // this screen.
                            override fun onItemClick(position: Int) {
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Rebuilds the renderer, data and axis settings on every call and replays the 500 ms vertical
     * animation. It always plots exactly twelve bars by position: items after the twelfth are
     * ignored, and their month names are not read.
     */
    private fun setupBarChart(dataList: List<RespFetchFeeTransChart.RangedData>) {
        val barDataSet: BarDataSet

        val barChart: BarChart = requireView().findViewById<BarChart>(R.id.barChartFeeYear)
        val barChartRenderer = CustomBarChartRender(
            barChart,
            barChart.animator,
            barChart.viewPortHandler
        )
        barChartRenderer.setRadius(8)
        barChart.renderer = barChartRenderer
        barChart.animateY(500, Easing.EaseInOutCubic)

        val months = arrayListOf(
            "Jan",
            "Feb",
            "Mar",
            "Apr",
            "May",
            "Jun",
            "Jul",
            "Aug",
            "Sep",
            "Oct",
            "Nov",
            "Dec"
        )

        var entries = ArrayList<BarEntry>()
        for (i in 0..months.size - 1) {
            // Each bar sits in the middle of its one-unit slot to line up with the centred axis
            // labels. For example, index 0 is drawn at x 0.5 and labelled "Jan", and index 11 at x
            // 11.5 is labelled "Dec". A month missing from a shorter list, or a null y, is drawn as 0.
            entries.add(BarEntry(i+0.5F, dataList.getOrNull(i)?.y?.toFloat() ?:0F))
        }
        // The label is empty because the legend is turned off below.
        barDataSet = BarDataSet(entries,"")


        val data = BarData(barDataSet)
        data.setValueTextSize(12F)
        barChart.data = data

        barChart.description.isEnabled = false
        barChart.isDragEnabled = true
        barChart.setDrawBorders(false)
        barChart.data.isHighlightEnabled = false
        barChart.setPinchZoom(true)
        barChart.setDrawGridBackground(false)
        barChart.setDrawValueAboveBar(false)
        // Setting both the minimum and maximum visible range to 12 x-units, with the x-axis
        // starting at 0, keeps the whole 0 to 12 span of the twelve slots in view.
        barChart.setVisibleXRange(12F, 12F)
        barChart.setBorderColor(resources.getColor(R.color.border_color_chart))

        val xAxis: XAxis = barChart.xAxis
        // The formatter turns an x value into an index into months. With centred labels and a
        // granularity of 1, each name lands under the bar in the middle of its slot.
        xAxis.valueFormatter = IndexAxisValueFormatter(months)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1F
        xAxis.isGranularityEnabled = true
        xAxis.setCenterAxisLabels(true)
        xAxis.labelCount = months.size
        xAxis.axisMinimum = 0F

        xAxis.textColor = resources.getColor(R.color.text_color_chart)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawGridLinesBehindData(false)
        xAxis.gridColor = resources.getColor(R.color.revenue_bar_chart_color)
        xAxis.setDrawAxisLine(false)
        // Set after the data is attached, so it switches off the value text on every data set that
        // is present, the single one here.
        for(set in barChart.data.dataSets)
            set.setDrawValues(false)

        //Y-axis
        barChart.axisRight.isEnabled = false

        val leftAxis: YAxis = barChart.axisLeft
        leftAxis.isEnabled = true
        leftAxis.gridColor = resources.getColor(R.color.border_color_chart)
        leftAxis.setDrawGridLinesBehindData(true)
        leftAxis.setDrawGridLines(true)
        leftAxis.spaceBottom = 0.1F
        leftAxis.textColor = resources.getColor(R.color.text_color_chart)
        leftAxis.enableGridDashedLine(10F, 10F, 0F)
        leftAxis.setDrawAxisLine(false)
        // Starting the left axis at 0 puts every bar on a common baseline, so a month with 0 shows
        // no bar rather than a bar below the axis.
        leftAxis.axisMinimum = 0F

        val l: Legend = barChart.legend
        l.isEnabled = false

        // The colour is set after the data is attached to the chart; the invalidate call below
        // redraws so that this and the axis changes show.
        barDataSet.color = resources.getColor(R.color.mainblue)

        barChart.invalidate()

    }

    /**
     * Twelve fixed values in calendar order, used only while real data is missing or empty.
     * setupBarChart reads only their y values, by position.
     */
    private fun getYearDummyData():ArrayList<RespFetchFeeTransChart.RangedData> {
        val dataList = ArrayList<RespFetchFeeTransChart.RangedData>()
        dataList.add(RespFetchFeeTransChart.RangedData("Jan", 50.0))
        dataList.add(RespFetchFeeTransChart.RangedData("Feb", 0.0))
        dataList.add(RespFetchFeeTransChart.RangedData("Mar", 12.8))
        dataList.add(RespFetchFeeTransChart.RangedData("Apr", 100.0))
        dataList.add(RespFetchFeeTransChart.RangedData("May", 50.0))
        dataList.add(RespFetchFeeTransChart.RangedData("Jun", 50.0))
        dataList.add(RespFetchFeeTransChart.RangedData("Jul", 210.0))
        dataList.add(RespFetchFeeTransChart.RangedData("Aug", 150.0))
        dataList.add(RespFetchFeeTransChart.RangedData("Sep", 50.0))
        dataList.add(RespFetchFeeTransChart.RangedData("Oct", 10.0))
        dataList.add(RespFetchFeeTransChart.RangedData("Nov", 80.0))
        dataList.add(RespFetchFeeTransChart.RangedData("Dec", 125.5))
        return dataList
    }

    /**
     * This runs when the fragment is destroyed, not when its view is. The observers above are
     * bound to viewLifecycleOwner, so they are already removed by this point.
     */
    override fun onDestroy() {
        super.onDestroy()
        feeDashboardViewModel.disposeElements()
    }
}
