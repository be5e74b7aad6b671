package org.garrania.android

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): starts the stand-in server, launches MainActivity under Robolectric, lets the
 * first screens load, prints the visible texts of the screen and writes its picture to target/launch.png.
 * Not named *Test, so it runs only when asked (-Dtest=Launch).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {

    @Test
    fun start() {
        val server = AppHost.startServer()
        try {
            val activity = AppHost.launch()
            AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag("SIGN_IN_FRAGMENT") is org.garrania.android.uifragments.login.SignIn }
            AppHost.idleUntil(1_000) { false }
            println("Screen: " + activity.supportFragmentManager.fragments.lastOrNull()?.javaClass?.simpleName)
            AppHost.screenTexts(activity).forEach { println("  $it") }
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/launch.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.absolutePath}")
        } finally {
            server.stop()
        }
    }
}
