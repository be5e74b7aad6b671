/*
 * Checks the credential look-up screen, opened either from SignIn or from the menu. Typing an
 * identifier and pressing Enter starts the search, and its results or a no-results message appear
 * among the screen's visible texts. The lapsed/inactive switch widens a search that found nothing.
 * A blank identifier sends no request, which the tests confirm by counting look-up calls in the
 * server's request log.
 */
package org.garrania.android.professional

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.credentials.VerifyCredentials
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The public credential look-up, from SignIn and from the menu. */
class VerifyCredentialsTest : AppTest() {

    /**
     * The lastOrNull takes the most recently added VerifyCredentials fragment, or gives null
     * before one exists.
     */
    private fun screen(activity: MainActivity): View? =
        activity.supportFragmentManager.fragments.filterIsInstance<VerifyCredentials>().lastOrNull()?.view

    private fun openFromSignIn(activity: MainActivity) {
        UserSteps.tap(UserSteps.signInView(activity).findViewById(R.id.verify_credentials_button))
        assertTrue(AppHost.idleUntil { screen(activity)?.isShown == true })
    }

    /** Types [identifier] and presses Enter, as on the keyboard. */
    private fun lookUp(activity: MainActivity, identifier: String) {
        val field = screen(activity)!!.findViewById<EditText>(R.id.identifier)
        field.setText(identifier)
        // Both key-down and key-up are sent, as a keyboard would send them; the search starts from
        // this key, not from a button.
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
    }

    /** Waits until the screen shows [text] (a result's field or the no-results message). */
    private fun shows(activity: MainActivity, text: String) =
        AppHost.idleUntil { screen(activity)?.isShown == true && AppHost.visibleTexts(screen(activity)!!).contains(text) }

    @Test
    fun fromSignInAProviderIsFoundByNameAndALapsedOneOnlyWithTheSwitch() {
        val activity = AppHost.launch()
        openFromSignIn(activity)

        lookUp(activity, "Casey Provider")
        assertTrue(shows(activity, "Provider, Casey"))
        assertTrue(AppHost.visibleTexts(screen(activity)!!).containsAll(listOf("EMT", "E1234567", "03/31/2027")))

        lookUp(activity, "P2468013")
        assertTrue(shows(activity, "No Results for \"P2468013\""))
        // After the switch is toggled, the same identifier now finds a lapsed record without being
        // typed again.
        UserSteps.tap(screen(activity)!!.findViewById(R.id.lapsedInactiveSwitch))
        assertTrue(shows(activity, "Director, Morgan"))
        assertTrue(AppHost.visibleTexts(screen(activity)!!).containsAll(listOf("Paramedic", "03/31/2023")))
    }

    @Test
    fun fromTheMenuAProviderIsFoundByRegistryNumber() {
        val activity = AppHost.launch()
        UserSteps.signIn(activity, "provider", "Provider#2026")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "MY_CERTIFICATION_DASHBOARD") != null })
        UserSteps.tapMenu(activity, "MY_CERTIFICATION_DASHBOARD", "Verify Credentials")
        assertTrue(AppHost.idleUntil { screen(activity)?.isShown == true })

        lookUp(activity, "s7654321")
        assertTrue(shows(activity, "Coordinator, Avery"))
    }

    @Test
    fun aNameWithNoMatchSaysSoAndABlankIdentifierSendsNothing() {
        val activity = AppHost.launch()
        openFromSignIn(activity)

        // A blank identifier is submitted and the switch is toggled, yet no look-up request may go
        // out.
        lookUp(activity, "   ")
        UserSteps.tap(screen(activity)!!.findViewById(R.id.lapsedInactiveSwitch))
        // A fixed 300 ms wait gives any request time to be logged before the check.
        AppHost.idleUntil(300) { false }
        assertFalse(server.requests.contains("POST /mobile/certifications/lookup"))

        lookUp(activity, "Nobody Known")
        assertTrue(shows(activity, "No Results for \"Nobody Known\""))
        assertFalse(screen(activity)!!.findViewById<View>(R.id.search_results).isShown)
        // Exactly one look-up request, for the named search, shows that the blank attempts added
        // none.
        assertEquals(1, server.requests.count { it == "POST /mobile/certifications/lookup" })
    }
}
