package com.dranelix.yapsnapp

import android.os.Looper
import com.dranelix.yapsnapp.stubserver.StubServer
import org.robolectric.Shadows.shadowOf

/** Shared test set-up: one replacement back-end per test JVM, pointed at by the app's one setting. */
object TestSupport {
    private var server: StubServer? = null

    fun startServer(): StubServer {
        if (server == null) {
            server = StubServer.start(0)
            System.setProperty("yapsnapp.server", server!!.baseUrl())
        }
        return server!!
    }

    /** Runs the main looper until [done] holds, as the app's background work and callbacks finish. */
    fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not reached in $timeoutMs ms")
            Thread.sleep(20)
        }
    }
}
