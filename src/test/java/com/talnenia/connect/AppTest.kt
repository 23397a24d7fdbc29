package com.talnenia.connect

import android.os.Looper
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.stub.StubServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each test gets the app as the manifest starts it, pointed at a fresh backend stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer

    @Before
    fun startBackend() {
        server = StubServer().start()
        Prefs.putString("base_url", server.url)
        Prefs.putString("token", "admin-session-1")
    }

    @After
    fun stopBackend() {
        server.stop()
        stopKoin()
    }

    /** Runs the main looper until the condition holds (network answers arrive from RxJava's io threads). */
    fun waitFor(timeoutMs: Long = 20000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            Thread.sleep(10)
        }
    }
}
