/*
 * Robolectric checks of app start-up and of the notification paths: launcher wiring and dependency
 * setup, a notification action broadcast that calls the server, and FCM pushes turned into
 * notifications. Each test runs on the AppTest base, so server holds the live local server and
 * Prefs already carry its URL and a session token. callEndpoint and push are shared setups that
 * drive the app through the entry points the platform would use. The tests then assert on the
 * notification manager's shadow, the toasts and the calls the server recorded.
 */
package com.talnenia.connect

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.chate.connect.R
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.firebase.NotificationHelper
import com.talnenia.connect.firebase.PushMessagingService
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.splash.SplashActivity
import com.talnenia.connect.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class StartTest : AppTest() {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Test
    fun launcherStartsWithTheAppWired() {
        // The launcher activity must be the splash; the !! fails the test if the manifest declares
        // no launcher.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val title = splash.findViewById<TextView>(R.id.tvSplashTitle)!!.text.toString()
        println("${splash.javaClass.simpleName} shows: $title")
        assertEquals("Connect", title)
        assertTrue(context is ConnectApplication)
        val koin = GlobalContext.get()
        assertNotNull(koin.get<Utils>())
        // Touching the DAO, Hawk and Prefs in turn checks that each store set up at start answers
        // under the test runner.
        assertNull(koin.get<ApplicationDao>().getQuestionStatusById("none"))
        assertTrue(Hawk.put("k", listOf("a")))
        assertEquals("admin-session-1", Prefs.getString("token", ""))
    }

    private fun callEndpoint(url: String) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posts one notification first so the tests can tell whether handling the broadcast
        // cancels it.
        NotificationHelper(context).showNotification("Fees", "Remind pending students")
        assertEquals(1, shadowOf(nm).allNotifications.size)
        // setPackage makes the broadcast explicit so the app's own receiver gets it; the success
        // test expects the notification posted above to be gone afterwards.
        context.sendBroadcast(Intent("call_endpoint").setPackage(context.packageName)
            .putExtra("URL", url).putExtra("notificationID", 0))
        // Returns as soon as the request reaches the server, before its answer is handled, so
        // callers wait further for the outcome.
        waitFor { server.calls.isNotEmpty() }
    }

    @Test
    fun callEndpointActionCallsServerAndCancelsNotification() {
        callEndpoint(server.url + "notification/action/fee-reminder-7")
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Success: Fee reminder sent to 3 students", ShadowToast.getTextOfLatestToast())
        // single() also asserts that exactly one request was made, sent with the bearer form of
        // the stored token.
        assertEquals("Bearer admin-session-1", server.calls.single().authorization)
        assertTrue(server.area("notificationActions").getAsJsonObject("fee-reminder-7").get("done").asBoolean)
        assertEquals(0, shadowOf(nm).allNotifications.size)
    }

    @Test
    fun errorAnswerLeavesNotification() {
        // A token the server rejects, so the action call fails.
        Prefs.putString("token", "expired")
        callEndpoint(server.url + "notification/action/fee-reminder-7")
        // A failure gives nothing to wait for, so the test allows time for the answer and then
        // drains the main looper before checking that the notification stays and no toast
        // appeared.
        Thread.sleep(200)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(1, shadowOf(nm).allNotifications.size)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun notificationOpensSplash() {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        push("gcm.n.e" to "1", "gcm.n.title" to "Quiz", "gcm.n.body" to "A new quiz is live")
        waitFor { shadowOf(nm).allNotifications.isNotEmpty() }
        val n = shadowOf(nm).allNotifications.single()
        assertEquals("10001", n.channelId)
        assertEquals("Quiz", shadowOf(n).contentTitle)
        assertEquals("A new quiz is live", shadowOf(n).contentText)
        val opened = shadowOf(n.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, opened.component!!.className)
        // A second push with plain title and body keys; waiting on single() also requires that
        // only one notification is shown, now carrying the new text.
        push("title" to "Fees", "body" to "Fee due tomorrow")
        waitFor { shadowOf(shadowOf(nm).allNotifications.single()).contentText == "Fee due tomorrow" }
    }

    /** As FCM's receiver hands on a message from Play services: queued, then the MESSAGING_EVENT service started. */
    private fun push(vararg extras: Pair<String, String>) {
        val received = Intent("com.google.android.c2dm.intent.RECEIVE").addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
        extras.forEach { received.putExtra(it.first, it.second) }
        // The processor queues the intent and starts the messaging service; under Robolectric that
        // start is only recorded, so the next lines create and run the service by hand.
        FcmBroadcastProcessor(context).process(received)
        val start = shadowOf(context as Application).nextStartedService
        assertEquals(PushMessagingService::class.java.name, start.component!!.className)
        // startCommand hands the queued message to the service's handling, which posts the
        // notification.
        Robolectric.buildService(PushMessagingService::class.java, start).create().startCommand(0, 1)
    }
}
