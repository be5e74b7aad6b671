/*
 * Signs seeded users in and checks the notification shown over their dashboard. The tests check
 * its texts, that its action or dismiss button removes it, that a once-per-device one stays away
 * after a later sign-in, and that it outlives a stop and save cycle. Each test reaches its
 * dashboard through signIn, which waits until the dashboard fragment is found by its tag. Each
 * test then polls notification, which counts the fragment under Notification.Tag only while its
 * view is actually shown.
 */
package org.garrania.android.notification

import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.widget.TextView
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.models.UserSession
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.Notification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** A notification seeded for a screen shows over it, and its buttons dismiss it. */
class NotificationTest : AppTest() {

    @Test
    fun aUserNotificationShowsOverItsDashboardAndItsActionDismissesIt() {
        val activity = signIn("programdirector", "Program#2026", "PROGRAM_DIRECTOR_DASHBOARD")
        // The notification may arrive after the dashboard has loaded, so the test polls rather
        // than checking straight away.
        assertTrue(AppHost.idleUntil { notification(activity) != null })
        val view = notification(activity)!!
        assertEquals("Program renewals", view.findViewById<TextView>(R.id.notificationTitleTextView).text.toString())
        assertEquals("GOT IT", view.findViewById<TextView>(R.id.notificationActionButton).text.toString())

        UserSteps.tap(view.findViewById(R.id.notificationActionButton))
        // The dashboard's title is still found after the tap, so the action removes only the
        // notification and leaves the screen beneath it.
        assertTrue(AppHost.idleUntil { notification(activity) == null })
        assertEquals("Program director", UserSteps.dashboardTitle(activity, "PROGRAM_DIRECTOR_DASHBOARD"))
    }

    @Test
    fun aOncePerDeviceNotificationDismissedDoesNotShowAgain() {
        var activity = signIn("stateofficer", "State#2026", "STATE_EMS_OFFICE_DASHBOARD")
        assertTrue(AppHost.idleUntil { notification(activity) != null })
        assertEquals("CLOSE", notification(activity)!!.findViewById<TextView>(R.id.notificationActionButton).text.toString())
        UserSteps.tap(notification(activity)!!.findViewById(R.id.notificationDismissButton))
        assertTrue(AppHost.idleUntil { notification(activity) == null })

        // Signing out and then in again on a newly launched activity checks that the dismissal is
        // remembered past both the session and the screen.
        UserSession.logout()
        activity = signIn("stateofficer", "State#2026", "STATE_EMS_OFFICE_DASHBOARD")
        // Nothing signals that a notification will not come, so the test waits a fixed second with
        // a never-true condition before checking that it is absent.
        AppHost.idleUntil(1_000) { false }
        assertFalse(notification(activity) != null)
    }

    @Test
    fun aOncePerDeviceNotificationShowingSurvivesTheAppGoingToTheBackground() {
        AppHost.retrofitOnMainLooper()
        // The activity is built by hand rather than through AppHost.launch, so the test holds the
        // controller that drives the lifecycle steps below.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        UserSteps.signIn(activity, "stateofficer", "State#2026")
        assertTrue(AppHost.idleUntil { notification(activity) != null })

        // Home: the screen stops and its saved state is written to a parcel, as Android keeps it.
        val state = Bundle()
        controller.pause().stop().saveInstanceState(state)
        // Writing the bundle into a parcel throws if the saved state holds a value that cannot be
        // parcelled, as a real trip to the background would.
        Parcel.obtain().apply { writeBundle(state) }.recycle()

        // After coming back, the same notification must still be shown and its dismiss button must
        // still remove it.
        controller.start().resume()
        UserSteps.tap(notification(activity)!!.findViewById(R.id.notificationDismissButton))
        assertTrue(AppHost.idleUntil { notification(activity) == null })
    }

    private fun signIn(username: String, password: String, tag: String): MainActivity {
        val activity = AppHost.launch()
        UserSteps.signIn(activity, username, password)
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, tag) != null })
        return activity
    }

    /**
     * The takeIf makes a fragment that is still attached but not shown count as absent.
     */
    private fun notification(activity: MainActivity): View? =
        activity.supportFragmentManager.findFragmentByTag(Notification.Tag)?.view?.takeIf { it.isShown }
}
