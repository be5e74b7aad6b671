/*
 * Checks username and password sign-in. Each seed user must land on the dashboard fragment tagged
 * for their role, showing that role's title. A wrong password shows the server's refusal. An empty
 * username is stopped on the field with no request sent. An account without a supported role is
 * refused and leaves no user id in UserSession.
 */
package org.garrania.android.login

import android.widget.EditText
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.models.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** A seed user, the tag of the dashboard sign-in opens for them, and that dashboard's title. */
private data class Seed(val username: String, val password: String, val tag: String, val title: Int)

/** Sign-in with a username and password opens the dashboard of the user's role, or says why not. */
class SignInTest : AppTest() {


    @Test
    fun eachSeedUserReachesTheDashboardOfTheirRole() {
        // One seed per role. Each seed's tag is the fragment tag its dashboard gets, and its title
        // is the string resource expected in the dashboard title.
        val seeds = listOf(
            Seed("provider", "Provider#2026", "MY_CERTIFICATION_DASHBOARD", R.string.my_cert),
            Seed("trainingofficer", "Officer#2026", "TRAINING_OFFICER_DASHBOARD", R.string.training_officer),
            Seed("meddirector", "Director#2026", "MEDICAL_DIRECTOR_DASHBOARD", R.string.medical_director),
            Seed("programdirector", "Program#2026", "PROGRAM_DIRECTOR_DASHBOARD", R.string.program_director),
            Seed("stateofficer", "State#2026", "STATE_EMS_OFFICE_DASHBOARD", R.string.state_ems_office),
            Seed("examcoordinator", "Exam#2026", "EXAM_COORDINATOR_DASHBOARD", R.string.exam_coordinator),
            Seed("candidate", "Candidate#2026", "CANDIDATE_DASHBOARD", R.string.candidate)
        )
        for ((username, password, tag, title) in seeds) {
            // Logging out before each launch makes every seed start from the sign-in screen, not
            // the previous seed's dashboard.
            UserSession.logout()
            val activity = AppHost.launch()
            UserSteps.signIn(activity, username, password)
            // The result is ignored; the following assertEquals reports a timeout, with the
            // username as its message to name the failing seed.
            AppHost.idleUntil { UserSteps.dashboardTitle(activity, tag) != null }
            assertEquals(username, activity.getString(title), UserSteps.dashboardTitle(activity, tag))
        }
    }

    @Test
    fun aWrongPasswordShowsTheServersRefusal() {
        val activity = AppHost.launch()
        UserSteps.signIn(activity, "provider", "Wrong#2026")

        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() != null })
        assertEquals("The username or password you entered is incorrect.", UserSteps.alertMessage())
        // A refused sign-in must not open the dashboard as well.
        assertEquals(null, UserSteps.dashboardTitle(activity, "MY_CERTIFICATION_DASHBOARD"))
    }

    @Test
    fun anEmptyUsernameShowsTheFieldsMessageAndSendsNothing() {
        val activity = AppHost.launch()
        UserSteps.signIn(activity, "", "Provider#2026")
        // The condition never holds, so this idles the full 500, giving any request time to be
        // sent before the log is checked.
        AppHost.idleUntil(500) { false }

        val username = UserSteps.signInView(activity).findViewById<EditText>(R.id.username)
        // Validation sets the invalid_uid message as the field's error, not as an alert.
        assertEquals(activity.getString(R.string.invalid_uid), username.error?.toString())
        assertFalse(server.requests.contains("POST /security/apps/mobile/login"))
    }

    @Test
    fun anAccountWithoutASupportedRightIsRefused() {
        val activity = AppHost.launch()
        UserSteps.signIn(activity, "norights", "Norights#2026")

        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() != null })
        assertTrue(UserSteps.alertMessage()!!.startsWith("The role you're attempting to log in with is not currently supported"))
        // A user id of 0 shows that the refused sign-in stored no session identifiers.
        assertEquals(0, UserSession.identifiers.userId)
    }
}
