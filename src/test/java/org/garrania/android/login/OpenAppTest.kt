/*
 * Launches the app against `server` set up in different ways and checks the first screen. A toggle
 * hides the contact button. A second launch or a recreated activity must still hold exactly one
 * sign-in screen. Maintenance shows the server's message in place of sign-in. A stopped server
 * shows an error. Screens are found by SignIn.Tag in the activity's fragment manager and by the
 * text of verify_version_error.
 */
package org.garrania.android.login

import android.view.View
import android.widget.TextView
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.login.SignIn
import org.garrania.android.uifragments.login.VerifyVersion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** Opening the app fetches the tokens and the configuration, then shows sign-in, the maintenance message or an error. */
class OpenAppTest : AppTest() {


    @Test
    fun signInShowsTheEntryPointsTheTogglesAllow() {
        // With isContactUsAvailable off, the contact button is GONE while both sign-in entry
        // points stay VISIBLE.
        server.apply { state.setFeatureToggle("isContactUsAvailable", false) }
        val activity = AppHost.launch()

        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag(SignIn.Tag) is SignIn })
        val signIn = activity.supportFragmentManager.findFragmentByTag(SignIn.Tag)!!.requireView()
        assertEquals(View.GONE, signIn.findViewById<View>(R.id.contact_us_button).visibility)
        assertEquals(View.VISIBLE, signIn.findViewById<View>(R.id.verify_credentials_button).visibility)
        assertEquals(View.VISIBLE, signIn.findViewById<View>(R.id.sign_in_button).visibility)
    }

    @Test
    fun openedAgainInTheSameProcessTheAppShowsOneSignIn() {
        AppHost.launch().let { first -> assertTrue(AppHost.idleUntil { first.supportFragmentManager.findFragmentByTag(SignIn.Tag) is SignIn }) }
        // The reference lists are loaded now, so their loaders answer at once.
        val activity = AppHost.launch()

        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag(SignIn.Tag) is SignIn })
        // The condition never holds, so this idles a full 1_000 so that any late loader callback
        // could add a second SignIn before the count.
        AppHost.idleUntil(1_000) { false }
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is SignIn })
    }

    @Test
    fun turnedTheAppGetsItsStartScreenBackWithoutASecondOne() {
        AppHost.retrofitOnMainLooper()
        // Built directly with Robolectric so the test keeps the controller and can recreate the
        // activity.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(AppHost.idleUntil { controller.get().supportFragmentManager.findFragmentByTag(SignIn.Tag) is SignIn })

        // Turning the device recreates the activity, which gets its screens back from the saved state.
        val activity = controller.recreate().get()
        AppHost.idleUntil(1_000) { false }
        // After recreation, neither screen may be added a second time on top of the one restored
        // from saved state.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is VerifyVersion })
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is SignIn })
    }

    @Test
    fun maintenanceShowsTheServersMessageInsteadOfSignIn() {
        server.apply { state.setMaintenance(true, "Down for maintenance until noon.") }
        val activity = AppHost.launch()

        val error = { activity.findViewById<TextView>(R.id.verify_version_error).text.toString() }
        assertTrue(AppHost.idleUntil { error() == "Down for maintenance until noon." })
        // The maintenance message takes SignIn's place, so no fragment under its tag is a SignIn.
        assertTrue(activity.supportFragmentManager.findFragmentByTag(SignIn.Tag) !is SignIn)
    }

    @Test
    fun noServerShowsTheTokenError() {
        // With the server stopped, the very first request fails.
        server.stop()
        val activity = AppHost.launch()

        val error = { activity.findViewById<TextView>(R.id.verify_version_error).text.toString() }
        assertTrue(AppHost.idleUntil { error().isNotEmpty() })
        // Either string passes, since the error shown depends on how the failed request surfaces.
        assertTrue(error() == activity.getString(R.string.token_error) || error() == activity.getString(R.string.internet_error))
    }
}
