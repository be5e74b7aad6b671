/*
 * Opens saved courses from the provider's transcript through their review screens. One course is
 * renamed through the name step and saved, and the other is deleted after its confirmation alert.
 * Each change is checked three ways: in the transcript's visible texts, in the course list in the
 * stub server's state, and in the server's request log, which records each request as a method and
 * a path.
 */
package org.garrania.android.education

import android.widget.EditText
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uifragments.education.course.CourseNameFragment
import org.garrania.android.uifragments.education.course.CourseReviewFragment
import org.garrania.android.uifragments.provider.education.ProviderTranscriptFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** A saved course is edited and saved (PUT), or deleted after its confirmation (DELETE), from its review. */
class CourseReviewTest : AppTest() {

    @Test
    fun aCourseIsRenamedAndAnotherDeleted() {
        val activity = AppHost.launch()
        EducationSteps.signInAsProvider(activity)
        UserSteps.tapText(activity, "TRANSCRIPT")
        val transcript = EducationSteps.screen<ProviderTranscriptFragment>(activity)

        UserSteps.tapText(activity, "Airway Management Update")
        // This call waits for the review screen before the name row is tapped.
        EducationSteps.screen<CourseReviewFragment>(activity)
        UserSteps.tapText(activity, "Name")
        EducationSteps.screen<CourseNameFragment>(activity).requireView().findViewById<EditText>(R.id.course_name_input_edittext).setText("Airway Management Review")
        UserSteps.tapText(activity, "Continue")
        // Continue returns to the review, which shows the new name before anything is saved.
        assertTrue(AppHost.visibleTexts(EducationSteps.screen<CourseReviewFragment>(activity).requireView()).contains("Airway Management Review"))
        UserSteps.tapText(activity, "Save")
        assertTrue(AppHost.idleUntil { "Airway Management Review" in AppHost.visibleTexts(transcript.requireView()) })
        // Save closes the review and leaves the transcript as the top fragment.
        assertTrue(activity.supportFragmentManager.fragments.last() is ProviderTranscriptFragment)
        // The course keeps its id, so it was updated rather than added again.
        assertEquals(9001, EducationSteps.course(server, "Airway Management Review")!!.get("id").asInt)
        assertTrue(server.requests.contains("PUT /education/event/9001"))

        UserSteps.tapText(activity, "EMT Refresher")
        EducationSteps.screen<CourseReviewFragment>(activity)
        UserSteps.tapText(activity, "Delete Course")
        // Delete Course asks first; only Yes sends the DELETE.
        EducationSteps.tapAlertButton("Yes")
        assertTrue(AppHost.idleUntil { "EMT Refresher" !in AppHost.visibleTexts(transcript.requireView()) })
        // The course is gone from the provider's list in the server's state.
        assertNull(EducationSteps.course(server, "EMT Refresher"))
        assertTrue(server.requests.contains("DELETE /education/event/9003"))
    }
}
