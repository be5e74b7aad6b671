/*
 * Signs in as the state officer, waits for the state EMS office dashboard, then checks its level
 * label and the phone, fax, website and address rows of the profile list. It then taps each row in
 * turn and reads the intents the app started from Robolectric's shadow application. Each read of
 * nextStartedActivity takes the oldest queued intent off the queue, so every tap is followed by
 * its own read, in this order.
 */
package org.garrania.android.stateoffice

import android.Manifest
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The state officer's dashboard shows the office profile, and its phone, website and addresses start the device's apps. */
class StateOfficeTest : AppTest() {

    @Test
    fun theOfficeProfileShowsAndItsRowsCallBrowseAndMap() {
        val activity = AppHost.launch()
        UserSteps.signIn(activity, "stateofficer", "State#2026")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "STATE_EMS_OFFICE_DASHBOARD") != null })
        UserSteps.dismissNotification(activity)
        val dashboard = UserSteps.topScreen(activity)
        assertEquals("Ohio", dashboard.findViewById<TextView>(R.id.levelLabel).text.toString())
        val profile = AppHost.visibleTexts(dashboard.findViewById<RecyclerView>(R.id.state_ems_office_profile_recycler_view))
        assertTrue(profile.toString(), profile.containsAll(listOf("(614) 555-0199", "(614) 555-0198", "https://ems.ohio.example.org",
            "1970 W Broad St\nColumbus, OH 43223")))

        val started = shadowOf(activity.application)
        // Granted before any tap, because the phone row starts ACTION_CALL, which needs this
        // runtime permission.
        started.grantPermissions(Manifest.permission.CALL_PHONE)
        UserSteps.tapText(activity, "(614) 555-0199")
        // The dial URI keeps only the digits, so (614) 555-0199 becomes tel:6145550199.
        started.nextStartedActivity.let { assertEquals(Intent.ACTION_CALL, it.action); assertEquals("tel:6145550199", it.data.toString()) }
        UserSteps.tapText(activity, "(614) 555-0198")
        // Null here means the fax tap queued no intent at all, so the next read gets the website's
        // intent and not a leftover one.
        assertNull("the fax starts nothing", started.nextStartedActivity)
        UserSteps.tapText(activity, "https://ems.ohio.example.org")
        started.nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("https://ems.ohio.example.org", it.data.toString()) }
        UserSteps.tapText(activity, "1970 W Broad St\nColumbus, OH 43223")
        // An address row becomes a geo query: spaces turn into +, the lines are joined with commas
        // and US is added at the end.
        started.nextStartedActivity.let { assertEquals("geo:0,0?q=1970+W+Broad+St,Columbus,OH,43223,US", it.data.toString()) }
        UserSteps.tapText(activity, "8895 E Main St\nDock 4\nReynoldsburg, OH 43068")
        // The Dock 4 line does not appear in the query; only the street and the city line reach
        // it.
        started.nextStartedActivity.let { assertEquals("geo:0,0?q=8895+E+Main+St,Reynoldsburg,OH,43068,US", it.data.toString()) }
    }
}
