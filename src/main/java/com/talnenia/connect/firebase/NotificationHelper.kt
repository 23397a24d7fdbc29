/*
 * Builds and posts a notification that opens SplashActivity when tapped. showNotification passes
 * straight to createNotification. That method configures the builder and, on Android O and later,
 * registers a high-importance channel before posting. Every post uses id 0, so each call replaces
 * the notification shown before it. Both lateinit fields are assigned on every call before they
 * are read.
 */
package com.talnenia.connect.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationCompat

import com.chate.connect.R
import com.talnenia.connect.ui.splash.SplashActivity

class NotificationHelper(private val mContext: Context) {
    private lateinit var mBuilder: NotificationCompat.Builder
    private lateinit var mNotificationManager: NotificationManager

    companion object {
        /**
         * The builder and the channel must use this same id, or the notification will not show on
         * Android O and later.
         */
        const val NOTIFICATION_CHANNEL_ID = "10001"
    }

    fun showNotification(title: String, message: String) {
        createNotification(title, message)
    }

    private fun createNotification(title: String, message: String) {
        val intent = Intent(mContext, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // With request code 0 and FLAG_UPDATE_CURRENT, every call reuses and updates one
        // PendingIntent rather than creating a new one.
        val pendingIntent =
            PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        mBuilder = NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID)
        mBuilder.setSmallIcon(R.drawable.ic_doubts)
        // Because auto-cancel is off, tapping the notification does not dismiss it.
        mBuilder.setContentTitle(title)
            .setContentText(message).setAutoCancel(false)
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            .setContentIntent(pendingIntent)

        mNotificationManager =
            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


        // Use high priority for Android O and above to get heads up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating a channel whose id already exists does not change its lights or
            // vibration settings, so later edits to this block only affect fresh installs.
            mNotificationManager.createNotificationChannel(
                NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "Talnenia",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    enableLights(true)
                    lightColor = Color.RED
                    enableVibration(true)
                    // The values alternate between wait and vibrate durations in milliseconds,
                    // starting with a 100 ms wait.
                    vibrationPattern =
                        longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                }
            )
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID)
        }

        // The fixed id 0 means each call overwrites the previous notification.
        mNotificationManager.notify(0, mBuilder.build())
    }

}
