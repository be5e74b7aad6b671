/*
 * Drives Manage Roles through the real sign-in and dashboard screens against the stub server that
 * AppTest holds, then checks both what the app shows and what the server state recorded.
 * openManageRoles must run first in each test, because it signs in and leaves Manage Roles on
 * screen. tapAlert acts on whichever alert Robolectric showed last. The first test saves a default
 * role, logs out and relaunches to see that role open on sign-in, then adds a role. The second
 * stops the server before confirming, so the add fails.
 */
package org.garrania.android.account

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.uiactivities.MainActivity
import org.garrania.stubs.server.arr
import org.garrania.stubs.server.obj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Account → Manage Roles sets the dashboard sign-in opens, and adds a training officer or medical director role. */
class ManageRolesTest : AppTest() {

    /** Signs in as the exam coordinator (who also holds My Certification) and opens Manage Roles. */
    private fun openManageRoles(activity: MainActivity) {
        UserSteps.openAccount(activity, "examcoordinator", "Exam#2026", "EXAM_COORDINATOR_DASHBOARD")
        UserSteps.tapText(activity, "Manage Roles")
        assertTrue(AppHost.screenTexts(activity).contains(activity.getString(R.string.manage_roles)))
    }

    /** Taps the button [which] of the alert on screen. */
    private fun tapAlert(which: Int) {
        // Reads the latest dialog that ShadowDialog recorded, so it must follow the tap that
        // raised the alert. The cast fails if that dialog is not an AppCompat AlertDialog.
        UserSteps.tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(which))
    }

    @Test
    fun theSavedDefaultRoleOpensOnSignInAndAnAddedRoleOpensItsDashboard() {
        val activity = AppHost.launch()
        openManageRoles(activity)
        UserSteps.tapText(activity, "My Certification")
        UserSteps.tapText(activity, activity.getString(R.string.save))

        // Logging out and signing in on a newly launched activity shows that the saved choice
        // outlives the session and the screen it was made on.
        UserSession.logout()
        val again = AppHost.launch()
        UserSteps.signIn(again, "examcoordinator", "Exam#2026")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(again, "MY_CERTIFICATION_DASHBOARD") != null })

        UserSteps.tap(again.supportFragmentManager.findFragmentByTag("MY_CERTIFICATION_DASHBOARD")!!.requireView().findViewById(R.id.profileButton))
        UserSteps.tapText(again, "Manage Roles")
        UserSteps.tapText(again, "Training Officer")
        assertEquals("Are you sure you want to add the Training Officer to your account", UserSteps.alertMessage())
        tapAlert(DialogInterface.BUTTON_POSITIVE)

        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(again, "TRAINING_OFFICER_DASHBOARD") != null })
        assertEquals(Rights.TRAINING_OFFICER, UserSession.navigation.currentRole())
        val user = server.state.userByName("examcoordinator")!!
        // Adding the role must change two places in the stored user: the top-level permissions
        // must gain 24, and the account's rights must gain the Training Officer id.
        assertTrue(user.arr("permissions").any { it.asInt == 24 })
        assertTrue(user.obj("account").arr("rights").any { it.asInt == Rights.TRAINING_OFFICER.id })
    }

    @Test
    fun aRoleTheServerCannotAddShowsAnErrorAndKeepsTheRoles() {
        val activity = AppHost.launch()
        openManageRoles(activity)
        UserSteps.tapText(activity, "Medical Director")
        // Stopping the server after the confirm alert is up, but before its positive button is
        // tapped, makes only the add request fail, not the screens that led to it.
        server.stop()
        tapAlert(DialogInterface.BUTTON_POSITIVE)

        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() == "Could not add role to account" })
        // The current role stays the one sign-in chose, and permission 26 never appears, so a
        // failed add changes neither the app nor the server state.
        assertEquals(Rights.EXAMINATION_COORDINATOR, UserSession.navigation.currentRole())
        assertTrue(server.state.userByName("examcoordinator")!!.arr("permissions").none { it.asInt == 26 })
    }
}
