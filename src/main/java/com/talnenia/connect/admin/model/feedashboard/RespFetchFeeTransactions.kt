/*
 * Transactions of a range as FeeDashboardViewModel receives them; a null list is shown as empty
 * and a null amount as 0.
 */
package com.talnenia.connect.admin.model.feedashboard

class RespFetchFeeTransactions(val latestTransactions: List<LatestTransaction>?) {
    class LatestTransaction(val _id: String?, val studentName: String?, val amount: Double?, val date: String?)
}
