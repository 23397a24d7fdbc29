/*
 * Handles broadcasts that carry a "URL" string extra and a "notificationID" int extra. For the
 * "call_endpoint" action, it sends an authenticated request to that URL through UserService, using
 * a bearer token read from Prefs. On an HTTP 200 reply it shows a toast and cancels the
 * notification whose id arrived in the intent. The url and notificationID fields are filled from
 * the intent before the asynchronous callback reads them.
 */
package com.talnenia.connect.firebase

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationBroadcastReceiver : BroadcastReceiver() {
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Keeps its current value when the intent has no "URL" extra.
     */
    var url: String = ""
    var notificationID = -1

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action

        intent?.getStringExtra("URL")?.let {
            url = it
        }

        // A value of -1 means there is no notification to cancel; both a null intent and a missing
        // extra produce it.
        notificationID = intent?.getIntExtra("notificationID", -1) ?: -1


        if (action == "call_endpoint") {
            val bearerToken = "Bearer ${Prefs.getString("token", "")}"

            // enqueue returns at once, so onReceive finishes before either callback runs.
            userService.callEndpointFromBR(bearerToken, url).enqueue(object :
                Callback<RespCallEndpoint> {
                override fun onResponse(
                    call: Call<RespCallEndpoint>,
                    response: Response<RespCallEndpoint>
                ) {
                    // Only an exact 200 counts as success; any other code, including other 2xx
                    // codes, leaves the notification showing.
                    if (response.code() == 200) {
                        Log.d("NotificationTAG", "Success: ${response.body()?.message}")
                        Toast.makeText(context, "Success: ${response.body()?.message}", Toast.LENGTH_SHORT).show()
                        // Notification has done its work:
                        if(notificationID != -1) {
                            val nm =
                                context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            nm.cancel(notificationID)
                        }
                    }
                    else {
                        Log.d("NotificationTAG", "Success: ${response.body()?.message}")
                    }
                }

                // Called on network or conversion errors; the notification is left in place.
                override fun onFailure(call: Call<RespCallEndpoint>, t: Throwable) {
                    Log.d("NotificationTAG", "Failure")
                    Toast.makeText(context, "Failure", Toast.LENGTH_SHORT).show()
                }
            })
        }

    }
}
