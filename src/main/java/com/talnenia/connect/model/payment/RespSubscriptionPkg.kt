/*
 * One package from GET subscription/packages; all four fields may be null.
 */
package com.talnenia.connect.model.payment

class RespSubscriptionPkg(val _id: String?, val title: String?, val amount: Int?, val validity: Int?)
