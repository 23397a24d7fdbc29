/*
 * Fee totals of a range, returned by the revenue and pending-fees calls; either may be null.
 */
package com.talnenia.connect.admin.model.feedashboard

class RespTotalRevenue(val totalRevenue: Double?)

class RespPendingFees(val totalPendingFees: Double?)
