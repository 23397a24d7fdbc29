/*
 * Shows a local notification for each message handed to onMessageReceived. The title and body come
 * from the notification payload, then from the data map, and otherwise are empty.
 */
package com.talnenia.connect.firebase

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class PushMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val title = remoteMessage.notification?.title ?: remoteMessage.data["title"] ?: ""
        val message = remoteMessage.notification?.body ?: remoteMessage.data["body"] ?: ""
        NotificationHelper(this).showNotification(title, message)
    }
}
