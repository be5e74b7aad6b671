package org.garrania.android.account

import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.models.UserSession
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.profile.provider.account.UsernameFragment
import org.garrania.stubs.server.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Profile → Username saves a new username, which sign-in then takes instead of the old one. */
class ChangeUsernameTest : AppTest() {

    /** Opens Profile → Username as the provider, runs [turn] (returning the activity then on screen), types [new] and [confirm], runs [beforeSave] and taps Save; returns the screen. */
    private fun changeUsername(activity: MainActivity, new: String, confirm: String, turn: () -> MainActivity = { activity }, beforeSave: () -> Unit = {}): View {
        // openAccount signs in and taps the dashboard's profile button, so the two tapText calls
        // start from there.
        UserSteps.openAccount(activity, "provider", "Provider#2026", "MY_CERTIFICATION_DASHBOARD")
        UserSteps.tapText(activity, "Personal Profile")
        UserSteps.tapText(activity, "Username")
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag(UsernameFragment.Tag)?.view != null })
        // turn runs after the Username fragment is up and before any view is read, so after a
        // recreate the fields filled are those of the rebuilt screen; by default it hands back the
        // same activity.
        val screen = turn().supportFragmentManager.findFragmentByTag(UsernameFragment.Tag)!!.requireView()
        // The current-username field comes prefilled with the signed-in name, which the rebuilt
        // screen must show too.
        assertEquals("provider", screen.findViewById<EditText>(R.id.username_input_text_view).text.toString())
        screen.findViewById<EditText>(R.id.new_username_input_text_view).setText(new)
        screen.findViewById<EditText>(R.id.confirm_username_input_text_view).setText(confirm)
        // beforeSave runs with the fields filled but before the tap, so a server stopped here
        // meets the save request itself.
        beforeSave()
        UserSteps.tap(screen.findViewById(R.id.navigation_toolbar_text))
        return screen
    }

    @Test
    fun theNewUsernameIsSavedAndSignInTakesItInsteadOfTheOld() {
        val activity = AppHost.launch()
        changeUsername(activity, "casey.provider", "casey.provider")

        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag(UsernameFragment.Tag) == null })
        assertEquals("casey.provider", server.state.userById(1001)!!.str("username"))
        // The new name is among the visible texts once the Username screen has closed.
        assertTrue(AppHost.screenTexts(activity).contains("casey.provider"))

        UserSession.logout()
        val again = AppHost.launch()
        UserSteps.signIn(again, "provider", "Provider#2026")
        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() != null })
        // The old name is now refused with the generic wrong-credentials message.
        assertEquals("The username or password you entered is incorrect.", UserSteps.alertMessage())
        UserSteps.signIn(again, "casey.provider", "Provider#2026")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(again, "MY_CERTIFICATION_DASHBOARD") != null })
    }

    @Test
    fun theScreenComesBackWhenTheDeviceIsTurnedAndStillSaves() {
        val controller = AppHost.start()
        // Turning the device recreates the activity, which rebuilds its screens from the saved state.
        changeUsername(controller.get(), "casey.provider", "casey.provider", turn = { controller.recreate().get() })
        // controller.get() returns the recreated activity, not the one first passed in, so the
        // lookup reaches the live fragment manager.
        assertTrue(AppHost.idleUntil { controller.get().supportFragmentManager.findFragmentByTag(UsernameFragment.Tag) == null })
        assertEquals("casey.provider", server.state.userById(1001)!!.str("username"))
    }

    @Test
    fun aUsernameSavedWithoutTheServerShowsAnErrorAndKeepsTheScreen() {
        val activity = AppHost.launch()
        // The trailing lambda is beforeSave: the server stops after typing and before Save.
        val screen = changeUsername(activity, "casey.provider", "casey.provider") { server.stop() }

        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() != null })
        assertTrue(screen.isShown)
        // A failed save leaves UserSession with the old username.
        assertEquals("provider", UserSession.security.username)
    }

    @Test
    fun aMismatchedConfirmationOrAShortNameIsRefusedOnTheScreen() {
        val activity = AppHost.launch()
        // casey.provide is one letter short of the new name. The alert is read straight after the
        // tap, with no wait, so the screen itself refuses the entry.
        val screen = changeUsername(activity, "casey.provider", "casey.provide")

        assertEquals("New Username and Confirm Username do not match", UserSteps.alertMessage())
        val confirmError = screen.findViewById<TextView>(R.id.confirm_username_input_error_text_view)
        assertEquals(View.VISIBLE, confirmError.visibility)
        assertEquals("New Username and Confirm Username do not match", confirmError.text.toString())

        // cp is two characters, under the five the message names; both fields match, so only the
        // length rule fails.
        screen.findViewById<EditText>(R.id.new_username_input_text_view).setText("cp")
        screen.findViewById<EditText>(R.id.confirm_username_input_text_view).setText("cp")
        UserSteps.tap(screen.findViewById(R.id.navigation_toolbar_text))
        assertEquals("The username must have at least 5 characters.", UserSteps.alertMessage())
        assertEquals("The username must have at least 5 characters.", screen.findViewById<TextView>(R.id.new_username_input_error_text_view).text.toString())

        // Neither refusal sent any request ending in /username, and the stored name is still
        // provider.
        assertFalse(server.requests.any { it.endsWith("/username") })
        assertEquals("provider", server.state.userById(1001)!!.str("username"))
    }
}
