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
import org.garrania.android.uifragments.profile.provider.account.PasswordFragment
import org.garrania.android.utility.keystore.Encryptor
import org.garrania.stubs.server.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * Profile → Password checks the current password on the server, saves the new one and re-stores it on the device.
 * Native graphics, as on a device: the legacy mode measures the profile's account list one row high, hiding Password.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChangePasswordTest : AppTest() {

    /** Opens Profile → Password as the provider (remembered on this device), fills the three fields and taps Save. */
    private fun changePassword(activity: MainActivity, current: String, new: String): View {
        openPassword(activity)
        return save(activity, current, new)
    }

    private fun openPassword(activity: MainActivity) {
        // Signs in with rememberMe, which the device-stored password read through Encryptor in the
        // first test relies on.
        UserSteps.signIn(activity, "provider", "Provider#2026", rememberMe = true)
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "MY_CERTIFICATION_DASHBOARD") != null })
        // Waiting for the dashboard title first means the profile button is on screen when tap
        // asserts that it is shown.
        UserSteps.tap(activity.supportFragmentManager.findFragmentByTag("MY_CERTIFICATION_DASHBOARD")!!.requireView().findViewById(R.id.profileButton))
        UserSteps.tapText(activity, "Personal Profile")
        UserSteps.tapText(activity, "Password")
    }

    /** Fills the three fields of the Password screen and taps Save. */
    private fun save(activity: MainActivity, current: String, new: String): View {
        // save also runs on a recreated activity, so it looks the fragment up by tag each time
        // instead of keeping an earlier view.
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag(PasswordFragment.Tag)?.view != null })
        val screen = activity.supportFragmentManager.findFragmentByTag(PasswordFragment.Tag)!!.requireView()
        screen.findViewById<EditText>(R.id.current_password_input_text_view).setText(current)
        screen.findViewById<EditText>(R.id.new_password_input_text_view).setText(new)
        screen.findViewById<EditText>(R.id.confirm_password_input_text_view).setText(new)
        UserSteps.tap(screen.findViewById(R.id.navigation_toolbar_text))
        return screen
    }

    @Test
    fun theNewPasswordIsSavedStoredAndSignsIn() {
        val activity = AppHost.launch()
        changePassword(activity, "Provider#2026", "Casey#2027")

        // The Password fragment leaving the fragment manager marks a finished save; only then are
        // user 1001 on the server and the device copy checked.
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag(PasswordFragment.Tag) == null })
        assertEquals("Casey#2027", server.state.userById(1001)!!.str("password"))
        assertEquals("Casey#2027", Encryptor.retrieveAndDecryptPassword())

        // Signs out and launches a fresh activity so sign-in starts over: the old password must
        // raise an alert, and the new one must open the dashboard.
        UserSession.logout()
        val again = AppHost.launch()
        UserSteps.signIn(again, "provider", "Provider#2026")
        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() != null })
        UserSteps.signIn(again, "provider", "Casey#2027")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(again, "MY_CERTIFICATION_DASHBOARD") != null })
    }

    @Test
    fun theScreenComesBackWhenTheDeviceIsTurnedAndStillSaves() {
        val controller = AppHost.start()
        openPassword(controller.get())
        // Turning the device recreates the activity, which rebuilds its screens from the saved state.
        val activity = controller.recreate().get()
        // save looks the screen up on the recreated activity, so the fields it fills belong to the
        // rebuilt fragment.
        save(activity, "Provider#2026", "Casey#2027")

        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag(PasswordFragment.Tag) == null })
        assertEquals("Casey#2027", server.state.userById(1001)!!.str("password"))
    }

    @Test
    fun aWrongCurrentPasswordIsRefusedByTheServer() {
        val activity = AppHost.launch()
        // Provider#2025 differs by one digit from the stored Provider#2026, yet the request still
        // goes out, as the PATCH asserted below shows.
        val screen = changePassword(activity, "Provider#2025", "Casey#2027")

        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() != null })
        assertEquals("Current password did not match", UserSteps.alertMessage())
        val error = screen.findViewById<TextView>(R.id.current_password_input_error_text_view)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("Current password did not match", error.text.toString())
        // The PATCH path names user 1001 and login 3001; its presence shows that the server, not
        // the screen, refused the change.
        assertTrue(server.requests.contains("PATCH /security/users/1001/logins/3001/password"))
        assertEquals("Provider#2026", server.state.userById(1001)!!.str("password"))
    }
}
