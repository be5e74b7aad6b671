/*
 * Runs the program director's flows on the Robolectric host: sign in, read the dashboard tiles'
 * counts, open the requests and programs screens, and check what a program's contact rows start.
 * signIn must run first in each test, since it waits for the dashboard and clears the notification
 * before any tap. Every screen change is awaited by polling title against a string resource. The
 * shadow application records each started activity, so a tap on a contact row is judged by the
 * intent it produced, or by none.
 */
package org.garrania.android.programs

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uiactivities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The program director's tiles and Programs section open the programs, the requests and a program's contact. */
class ProgramsTest : AppTest() {

    @Test
    fun theTilesAndSectionOpenProgramsRequestsAndAProgramsContact() {
        val activity = signIn()
        val dashboard = UserSteps.topScreen(activity)
        val requests = dashboard.findViewById<View>(R.id.program_director_requests_action)
        val programs = dashboard.findViewById<View>(R.id.program_director_programs_action)
        // idleUntil runs the app until the programs tile is shown, so the counters below aren't
        // read before the dashboard is laid out.
        assertTrue(AppHost.idleUntil { programs.isShown })
        // Each tile holds its own dashboard_action_number view, so looking it up inside the tile
        // tells the two counts apart: 3 for requests, 2 for programs.
        assertEquals("3", requests.findViewById<TextView>(R.id.dashboard_action_number).text.toString())
        assertEquals("2", programs.findViewById<TextView>(R.id.dashboard_action_number).text.toString())

        UserSteps.tap(requests.findViewById(R.id.dashboard_action_button))
        assertTrue(AppHost.idleUntil { title(activity) == activity.getString(R.string.program_requests) })
        val texts = AppHost.visibleTexts(UserSteps.topScreen(activity))
        // Passing texts.toString() as the message lists what was on screen when a name is missing.
        assertTrue(texts.toString(), texts.containsAll(listOf("Akron EMR Course", "Toledo AEMT Course", "Canton EMT Course", "Pending")))
        UserSteps.tap(UserSteps.topScreen(activity).findViewById(R.id.navigationBarBack))
        // The programs tile captured above is tapped only after the dashboard is back on top.
        assertTrue(AppHost.idleUntil { title(activity) == activity.getString(R.string.program_director) })

        UserSteps.tap(programs.findViewById(R.id.dashboard_action_button))
        assertTrue(AppHost.idleUntil { title(activity) == activity.getString(R.string.programs) })
        UserSteps.tapText(activity, "Columbus Fire Academy (EMT)")
        assertTrue(AppHost.idleUntil { title(activity) == activity.getString(R.string.program_details) })
        assertTrue(AppHost.visibleTexts(UserSteps.topScreen(activity)).containsAll(listOf("Columbus Fire Academy (EMT)", "Jordan Program")))

        // The shadow records activities started through the application, and nextStartedActivity
        // takes them in order, so each tap is matched to its own intent.
        val started = shadowOf(activity.application)
        UserSteps.tapText(activity, "academy@example.org")
        val email = started.nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto:academy@example.org", email.data.toString())
        // The permission is granted before the phone tap because the expected ACTION_CALL intent
        // needs CALL_PHONE on Android.
        started.grantPermissions(Manifest.permission.CALL_PHONE)
        UserSteps.tapText(activity, "(614) 555-0101")
        started.nextStartedActivity.let { assertEquals(Intent.ACTION_CALL, it.action); assertEquals("tel:(614) 555-0101", it.data.toString()) }
        // The address text spans three lines; the geo query drops the second line, joins the rest
        // with commas and appends the country.
        UserSteps.tapText(activity, "300 Academy Way\nSuite 2\nColumbus, OH 43215")
        started.nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("geo:0,0?q=300+Academy+Way,Columbus,OH,43215,US", it.data.toString())
        }
    }

    @Test
    fun aProgramWithoutEmailOrPhoneShowsNAAndStartsNothing() {
        val activity = signIn()
        UserSteps.tapText(activity, "Dayton Paramedic School (Paramedic)")
        assertTrue(AppHost.idleUntil { title(activity) == activity.getString(R.string.program_details) })
        // Granting the permission first means a missing call can only come from the absent phone
        // number.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CALL_PHONE)
        val rows = AppHost.visibleTexts(UserSteps.topScreen(activity))
        // subList(it, it + 2) takes the label and the text shown right after it, so N/A must be
        // the email row's value.
        assertEquals(rows.toString(), listOf("Email Address", "N/A"), rows.indexOf("Email Address").let { rows.subList(it, it + 2) })
        UserSteps.tapText(activity, "Email Address")
        UserSteps.tapText(activity, "Phone Number")
        // A null here means neither tap started any activity.
        assertNull(shadowOf(activity.application).nextStartedActivity)

        UserSteps.tap(UserSteps.topScreen(activity).findViewById(R.id.navigationBarBack))
        UserSteps.tapText(activity, "VIEW ALL")
        assertTrue(AppHost.idleUntil { title(activity) == activity.getString(R.string.programs) })
        // Only the program names contain "(", so the filter leaves exactly the listed programs, in
        // screen order.
        assertEquals(listOf("Columbus Fire Academy (EMT)", "Dayton Paramedic School (Paramedic)"),
            AppHost.visibleTexts(UserSteps.topScreen(activity)).filter { it.contains("(") })
    }

    private fun signIn(): MainActivity {
        val activity = AppHost.launch()
        UserSteps.signIn(activity, "programdirector", "Program#2026")
        // The dashboard is found by its fragment tag, so sign-in counts as done only once that
        // screen exists.
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "PROGRAM_DIRECTOR_DASHBOARD") != null })
        UserSteps.dismissNotification(activity)
        return activity
    }

    /**
     * Null while the top screen has no navigation bar, so the comparisons polled above simply fail
     * until it appears.
     */
    private fun title(activity: MainActivity): String? =
        UserSteps.topScreen(activity).findViewById<TextView>(R.id.navigationBarTitle)?.text?.toString()
}
