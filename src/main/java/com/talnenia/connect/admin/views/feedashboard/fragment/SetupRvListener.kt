package com.talnenia.connect.admin.views.feedashboard.fragment

import androidx.fragment.app.Fragment
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransactions
import com.talnenia.connect.admin.utility.EventListeners

/** The week tab's row listener: a tap on a latest transaction does nothing more, as on the year tab. */
class SetupRvListener(
    private val transactions: List<RespFetchFeeTransactions.LatestTransaction>,
    private val fragment: Fragment
) : EventListeners
