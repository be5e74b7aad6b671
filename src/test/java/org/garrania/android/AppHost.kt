package org.garrania.android

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.net.ServerSocket
import org.garrania.android.api.ConnectionStrings
import org.garrania.android.uiactivities.MainActivity
import org.garrania.stubs.server.StubServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The host's part, shared by the tests and the launcher: the stand-in server on a free port, the app's server
 * setting pointed at it, MainActivity started under Robolectric, and the main looper driven until the screen
 * shows the answer.
 */
object AppHost {

    /**
     * One port of this machine for the whole run: the app builds its Retrofit services once, on the server
     * setting it first reads, so every test's fresh server listens on this same port.
     */
    private val port: Int by lazy { ServerSocket(0).use { it.localPort } }

    /** Starts a fresh stand-in server, seeded anew, and points the app's server setting at it. */
    fun startServer(): StubServer {
        val server = StubServer(port)
        server.start()
        ConnectionStrings.server = server.url()
        current = server
        return server
    }

    /** The server the running test started, whose last requests a stalled screen reports. */
    var current: StubServer? = null

    /**
     * Retrofit 2.9 hands its callbacks to the main looper only when `java.vm.name` is Dalvik, as on a device;
     * under Robolectric it isn't. Loads retrofit2.Platform in this sandbox as on a device, then restores it.
     */
    fun retrofitOnMainLooper() {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform")
        } finally {
            System.setProperty("java.vm.name", vm)
        }
    }

    fun launch(): MainActivity = start().get()

    /** Starts MainActivity and returns its controller, whose recreate() turns the device. */
    fun start(): ActivityController<MainActivity> {
        retrofitOnMainLooper()
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** Runs the main looper, a few ms apart, until [done] holds or [timeoutMs] passes; returns [done]. */
    fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** The texts of the visible TextViews (buttons and fields included) under [view], top to bottom. */
    fun visibleTexts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        if (view is TextView) return listOf(view.text.toString()).filter { it.isNotBlank() }
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    }

    fun screenTexts(activity: MainActivity): List<String> = visibleTexts(activity.window.decorView)
}
