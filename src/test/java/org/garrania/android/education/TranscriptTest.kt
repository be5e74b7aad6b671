/*
 * Drives the app as the signed-in provider through the transcript screen, then checks what it
 * shows and which requests reach `server`. Each test launches through AppHost, signs in with
 * EducationSteps, taps TRANSCRIPT and waits for ProviderTranscriptFragment. The second test
 * changes `server.state` before launch, so the transcript loads the extra course. The third
 * changes it after the transcript has loaded, so only the review's own request meets the change.
 * Assertions read the visible texts of a fragment's view and the recorded request lines.
 */
package org.garrania.android.education

import android.widget.EditText
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uifragments.education.course.CourseReviewFragment
import org.garrania.android.uifragments.provider.education.ProviderTranscriptFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The provider's transcript lists the courses by year, searches them, and opens one in its review. */
class TranscriptTest : AppTest() {

    @Test
    fun theTranscriptListsCoursesByYearSearchesAndOpensOne() {
        val activity = AppHost.launch()
        EducationSteps.signInAsProvider(activity)
        UserSteps.tapText(activity, "TRANSCRIPT")
        val transcript = EducationSteps.screen<ProviderTranscriptFragment>(activity)
        // A lambda rather than a value, so each call reads the view again after the filter has
        // changed it.
        val texts = { AppHost.visibleTexts(transcript.requireView()) }
        // dropWhile discards every text before the first year heading "2025". The expected list is
        // years in descending order, and under each year a course title followed by its completion
        // date.
        assertEquals(listOf("2025", "Airway Management Update", "10/14/2025", "2024", "CPR for Healthcare Providers", "06/02/2024",
            "EMT Refresher", "02/20/2024", "2023", "Trauma Assessment", "09/09/2023"), texts().dropWhile { it != "2025" })

        // Lowercase "cpr" still has to match "CPR for Healthcare Providers", so this also checks
        // that the filter ignores case.
        transcript.requireView().findViewById<EditText>(R.id.filter_et).setText("cpr")
        // Waits for a row that should vanish, because the filter may apply after setText returns.
        AppHost.idleUntil { "EMT Refresher" !in texts() }
        assertTrue("CPR for Healthcare Providers" in texts())
        assertTrue(texts().none { it in listOf("Airway Management Update", "EMT Refresher", "Trauma Assessment") })

        UserSteps.tapText(activity, "CPR for Healthcare Providers")
        val review = EducationSteps.screen<CourseReviewFragment>(activity)
        val details = AppHost.visibleTexts(review.requireView())
        assertTrue(details.containsAll(listOf("Standardized Course", "CPR for Healthcare Providers", "06/02/2024", "4", "cpr-card.pdf", "Pat Lee", "CAPCE", "Columbus, Ohio")))
        // The review fetches its course by the course's id, 9002, so this line ties the tapped row
        // to its record.
        assertTrue(server.requests.contains("GET /education-v2/event/9002/E1234567"))
    }

    @Test
    fun aCourseTakenAgainOpensTheRowsOwnCourse() {
        // deepCopy leaves the original course untouched, so two entries share a title and differ
        // only in id and completion date.
        val again = EducationSteps.course(server, "CPR for Healthcare Providers")!!.deepCopy()
        again.addProperty("id", 9005)
        again.addProperty("dateCompleted", "03/10/2026")
        // Added before launch, so the transcript loads both courses from the start.
        server.state.userById(1001)!!.getAsJsonArray("courses").add(again)
        val activity = AppHost.launch()
        EducationSteps.signInAsProvider(activity)
        UserSteps.tapText(activity, "TRANSCRIPT")
        EducationSteps.screen<ProviderTranscriptFragment>(activity)

        // The 2026 card comes first, so its row is the first "CPR for Healthcare Providers" a user meets.
        UserSteps.tapText(activity, "CPR for Healthcare Providers")
        val review = EducationSteps.screen<CourseReviewFragment>(activity)
        assertTrue(AppHost.visibleTexts(review.requireView()).contains("03/10/2026"))
        // Id 9005 rather than 9002 shows the review opened the copy belonging to the tapped row,
        // not the first course with that title.
        assertTrue(server.requests.contains("GET /education-v2/event/9005/E1234567"))
    }

    @Test
    fun aCourseTheServerNoLongerHasSaysItIsUnavailable() {
        val activity = AppHost.launch()
        EducationSteps.signInAsProvider(activity)
        UserSteps.tapText(activity, "TRANSCRIPT")
        EducationSteps.screen<ProviderTranscriptFragment>(activity)
        // Removed after the transcript has loaded, so the row still shows while the server no
        // longer returns it.
        server.state.userById(1001)!!.getAsJsonArray("courses").remove(EducationSteps.course(server, "Trauma Assessment"))

        UserSteps.tapText(activity, "Trauma Assessment")
        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() != null })
        assertEquals(activity.getString(R.string.unavailable), UserSteps.alertMessage())
        // On failure the review screen must not be pushed at all, not merely left empty.
        assertFalse(activity.supportFragmentManager.fragments.any { it is CourseReviewFragment })
    }
}
