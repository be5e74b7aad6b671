/*
 * Signs in as the candidate, checks the dashboard's application sections and their order, then
 * opens one application and checks its detail rows. The wait for the last Results title comes
 * before reading the texts, so the whole list has loaded when the order is compared.
 */
package org.garrania.android.candidate

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uiactivities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The candidate's dashboard lists current, unsubmitted and result applications, and each opens its details. */
class ApplicationsTest : AppTest() {

    @Test
    fun theDashboardListsTheApplicationsAndOneOpensItsDetails() {
        val activity = AppHost.launch()
        UserSteps.signIn(activity, "candidate", "Candidate#2026")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "CANDIDATE_DASHBOARD") != null })
        assertTrue(AppHost.idleUntil { AppHost.visibleTexts(UserSteps.topScreen(activity)).contains("EMT Cognitive Exam") })
        val texts = AppHost.visibleTexts(UserSteps.topScreen(activity))
        val order = listOf("Current Apps", "EMT Initial Application", "EMT Psychomotor Exam", "Unsubmitted Apps", "AEMT Initial Application",
            "EMR Initial Application", "Results", "EMR Cognitive Exam", "EMT Cognitive Exam")
        // Filtering the screen's texts down to the expected titles checks their order while
        // ignoring every other label, such as the statuses checked next.
        assertEquals(order, texts.filter { it in order })
        assertTrue(texts.containsAll(listOf("Authorized to Test", "Payment Due", "Passed")))

        UserSteps.tapText(activity, "EMT Initial Application")
        assertTrue(AppHost.idleUntil { title(activity) == activity.getString(R.string.application) })
        val details = UserSteps.topScreen(activity).findViewById<RecyclerView>(R.id.detail_rv)
        assertTrue(AppHost.visibleTexts(details).containsAll(listOf("Authorized to Test", "A-70001", "National EMT certification")))
        // Blank values and the minimum date show no row: 13 of the 17.
        assertEquals(13, details.adapter!!.itemCount)
    }

    /**
     * Reads the top screen's navigation bar title; it is null when that screen has no such view.
     */
    private fun title(activity: MainActivity): String? =
        UserSteps.topScreen(activity).findViewById<TextView>(R.id.navigationBarTitle)?.text?.toString()
}
