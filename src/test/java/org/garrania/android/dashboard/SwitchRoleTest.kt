/*
 * Signs in as a user who holds two roles, switches to the other role's dashboard through the menu,
 * and checks both the screen title and the role stored in UserSession. It then logs out and builds
 * a new MainActivity from the intent the old one started, to check that sign-in is shown.
 */
package org.garrania.android.dashboard

import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.login.SignIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** From the menu, a user with two roles opens the other role's dashboard, then logs out. */
class SwitchRoleTest : AppTest() {


    @Test
    fun theMenuSwitchesRoleAndLogOutReturnsToSignIn() {
        val activity = AppHost.launch()
        UserSteps.signIn(activity, "examcoordinator", "Exam#2026")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "EXAM_COORDINATOR_DASHBOARD") != null })

        UserSteps.tapMenu(activity, "EXAM_COORDINATOR_DASHBOARD", "My Certification")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "MY_CERTIFICATION_DASHBOARD") != null })
        assertEquals(activity.getString(R.string.my_cert), UserSteps.dashboardTitle(activity, "MY_CERTIFICATION_DASHBOARD"))
        // The role is kept in UserSession, outside the activity, so the switch is checked there as
        // well as in the title.
        assertEquals(Rights.CERTIFICATION, UserSession.navigation.currentRole())

        UserSteps.tapMenu(activity, "MY_CERTIFICATION_DASHBOARD", "Log Out")
        // Log Out finishes this activity rather than replacing a fragment in it.
        assertTrue(activity.isFinishing)
        assertEquals(0, UserSession.identifiers.userId)
        // Logout resets the session: userId is 0 and the role is NOT_DEFINED.
        assertEquals(Rights.NOT_DEFINED, UserSession.navigation.currentRole())
        // Robolectric records the next activity but does not start it, so the test builds it from
        // the recorded intent to see where logout leads.
        val restarted = Robolectric.buildActivity(MainActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertTrue(AppHost.idleUntil { restarted.supportFragmentManager.findFragmentByTag(SignIn.Tag) is SignIn })
    }
}
