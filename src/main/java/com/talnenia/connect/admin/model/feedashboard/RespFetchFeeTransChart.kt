package com.talnenia.connect.admin.model.feedashboard

/** The range's sums: one per day of the week (Sun..Sat) or per month of the year (Jan..Dec). */
class RespFetchFeeTransChart(val rangedData: List<RangedData>?) {
    class RangedData(val label: String?, val y: Double?)
}
