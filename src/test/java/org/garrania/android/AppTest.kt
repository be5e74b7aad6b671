package org.garrania.android

import java.io.File
import org.garrania.android.models.UserSession
import org.garrania.stubs.server.StubServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment

/**
 * Base of the tests that drive the app: each starts signed out, with a fresh stand-in server that the app's
 * server setting points at, and ends by stopping it and signing out (the session lives on in the sandbox).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    protected lateinit var server: StubServer

    private val storage = File("target/external-storage").absoluteFile

    @Before
    fun startClean() {
        UserSession.logout()
        // One shared storage for every test, emptied first: the app's FileUtil and FileProvider take its folder once per sandbox.
        storage.deleteRecursively()
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath())
        server = AppHost.startServer()
    }

    @After
    fun stopServer() {
        server.stop()
        UserSession.logout()
    }
}
