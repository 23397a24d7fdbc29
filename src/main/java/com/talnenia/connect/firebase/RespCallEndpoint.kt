/*
 * Answer of callEndpointFromBR; only a possibly null message is read.
 */
package com.talnenia.connect.firebase

class RespCallEndpoint(val message: String?)
