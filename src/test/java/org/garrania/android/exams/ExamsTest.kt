/*
 * Signs in as the exam coordinator and checks the three count tiles on the dashboard. It then
 * opens exams from the dashboard's list and from VIEW ALL, and compares the detail fields each one
 * shows. Every navigation step taps, waits with AppHost.idleUntil on a field read through text(),
 * and returns with back(). text() reports only shown views, so a wait keeps going until the new
 * screen is actually visible.
 */
package org.garrania.android.exams

import android.view.View
import android.widget.TextView
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uiactivities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The exam coordinator's count tiles, Exams section and VIEW ALL show each exam and open its details. */
class ExamsTest : AppTest() {

    @Test
    fun theTilesCountTheExamsAndEachExamOpensItsDetails() {
        val activity = AppHost.launch()
        UserSteps.signIn(activity, "examcoordinator", "Exam#2026")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "EXAM_COORDINATOR_DASHBOARD") != null })
        val dashboard = UserSteps.topScreen(activity)
        assertTrue(AppHost.idleUntil { dashboard.findViewById<View>(R.id.top_exam_row).isShown })
        assertEquals("2", count(dashboard, R.id.requested_exams_action))
        assertEquals("2", count(dashboard, R.id.scheduled_exams_action))
        assertEquals("1", count(dashboard, R.id.declined_exams_action))

        // A requested exam opens the request's details; in VIEW ALL, a scheduled one the exam's.
        UserSteps.tapText(activity, "02/10/2027 \u00b7 Columbus, OH")
        assertTrue(AppHost.idleUntil { text(activity, R.id.exam_id) == "201" })
        assertEquals("Columbus State", text(activity, R.id.exam_host))
        back(activity)

        UserSteps.tapText(activity, "VIEW ALL")
        assertTrue(AppHost.idleUntil { text(activity, R.id.exams_count) != null })
        // The placeholder is replaced before EXAM is pluralised. In the other order, the "EXAM"
        // inside "{EXAM_COUNT}" would be rewritten and the placeholder would no longer match.
        assertEquals(activity.getString(R.string.exams_count).replace("{EXAM_COUNT}", "5").replace("EXAM", "EXAMS"), text(activity, R.id.exams_count))
        UserSteps.tapText(activity, "301")
        assertTrue(AppHost.idleUntil { text(activity, R.id.exam_host) == "Akron Fire" })
        assertEquals("1 Fire Plaza\nAkron, OH 44308", text(activity, R.id.exam_location))
        assertEquals("Dr. Kim", text(activity, R.id.exam_physician_md))
        assertEquals("EMT", text(activity, R.id.exam_levels))
        back(activity)
        // An AEMT exam shows its level and the level's fees.
        UserSteps.tapText(activity, "302")
        assertTrue(AppHost.idleUntil { text(activity, R.id.exam_host) == "Toledo EMS" })
        assertEquals("AEMT", text(activity, R.id.exam_levels))
        assertEquals("$175.00", text(activity, R.id.aemt_exam_fees))
        back(activity)
        UserSteps.tapText(activity, "202")
        assertTrue(AppHost.idleUntil { text(activity, R.id.exam_id) == "202" })
        // Exam 202 has neither a schedule nor a host, so both fields fall back to "N/A".
        assertEquals("N/A", text(activity, R.id.exam_schedule))
        assertEquals("N/A", text(activity, R.id.exam_host))
    }

    /**
     * Each tile holds its own dashboard_action_number, so the lookup starts from the tile's view.
     */
    private fun count(dashboard: View, tile: Int) =
        dashboard.findViewById<View>(tile).findViewById<TextView>(R.id.dashboard_action_number).text.toString()

    /**
     * Returns null for a missing or hidden view, which lets idleUntil wait until the field really
     * appears.
     */
    private fun text(activity: MainActivity, id: Int): String? =
        UserSteps.topScreen(activity).findViewById<TextView>(id)?.takeIf { it.isShown }?.text?.toString()

    private fun back(activity: MainActivity) {
        UserSteps.tap(UserSteps.topScreen(activity).findViewById(R.id.navigationBarBack))
        // The condition never holds, so this idles for the full 2_000 timeout and lets the back
        // navigation settle before the next tap.
        AppHost.idleUntil(2_000) { false }
    }
}
