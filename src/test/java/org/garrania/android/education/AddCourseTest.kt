/*
 * Walks the + Add course wizard from the provider's transcript, step by step, and then checks both
 * the transcript and the course the server stored. The PickedFiles content provider is registered
 * and seeded first, so the file picker's result can point at a readable content URI. The inline
 * type helper waits for a step's screen, fills its EditText and taps Continue. Other steps are
 * driven by hand: the date check, the hour wheel, the picker result and the yes-no and list
 * choices. The review's texts are checked before Save, and the saved course's JSON is checked
 * after it.
 */
package org.garrania.android.education

import android.app.Activity
import android.content.Intent
import android.widget.DatePicker
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.education.course.CourseAttachmentFragment
import org.garrania.android.uifragments.education.course.CourseCompletionDateFragment
import org.garrania.android.uifragments.education.course.CourseDescriptionFragment
import org.garrania.android.uifragments.education.course.CourseDurationFragment
import org.garrania.android.uifragments.education.course.CourseFragment
import org.garrania.android.uifragments.education.course.CourseInstructorFragment
import org.garrania.android.uifragments.education.course.CourseNameFragment
import org.garrania.android.uifragments.education.course.CourseReviewFragment
import org.garrania.android.uifragments.education.course.CourseSponsorFragment
import org.garrania.android.uifragments.provider.education.ProviderTranscriptFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** + Add walks the course wizard, with an attachment from the file picker, and Save stores the course. */
class AddCourseTest : AppTest() {

    /**
     * T must be reified because EducationSteps.screen checks the fragment type at runtime; waiting
     * for the step first keeps the text from going into the screen before it.
     */
    private inline fun <reified T : CourseFragment> type(activity: MainActivity, field: Int, text: String) {
        EducationSteps.screen<T>(activity).requireView().findViewById<EditText>(field).setText(text)
        UserSteps.tapText(activity, "Continue")
    }

    @Test
    fun theWizardStoresACourseWithItsAttachment() {
        // Registering the provider under AUTHORITY lets the content resolver answer
        // PickedFiles.uri names during the test.
        Robolectric.setupContentProvider(PickedFiles::class.java, PickedFiles.AUTHORITY)
        // Each file is keyed by its name, with a pair of MIME type and bytes. The map sits in the
        // companion, so it is shared by every test that uses PickedFiles.
        PickedFiles.files["cpr-skills.pdf"] = "application/pdf" to "%PDF-1.4 skills sheet".toByteArray()
        val activity = AppHost.launch()
        EducationSteps.signInAsProvider(activity)
        UserSteps.tapText(activity, "TRANSCRIPT")
        // The transcript is kept so it can be checked after the wizard closes.
        val transcript = EducationSteps.screen<ProviderTranscriptFragment>(activity)

        UserSteps.tapText(activity, "Add")
        UserSteps.tapText(activity, "Continuing Education Course")
        type<CourseNameFragment>(activity, R.id.course_name_input_edittext, "Cardiac Care Update")

        // The date step stops without a date, with its message.
        val date = EducationSteps.screen<CourseCompletionDateFragment>(activity).requireView()
        UserSteps.tapText(activity, "Continue")
        // Continue without a date shows the error and stays on the date step.
        assertEquals("Completion Date Invalid", date.findViewById<TextView>(R.id.course_date_error_textview).text.toString())
        // DatePicker months count from zero, so month 10 here appears as month 11 in the review's
        // month/day/year text.
        date.findViewById<DatePicker>(R.id.course_date_datepicker).updateDate(2026, 10, 5)
        UserSteps.tapText(activity, "Continue")

        type<CourseDescriptionFragment>(activity, R.id.course_description_input_edittext, "Cardiac arrest management")
        val hours = EducationSteps.screen<CourseDurationFragment>(activity).requireView().findViewById<NumberPicker>(R.id.course_duration_hour_picker)
        // The value a user's scroll of the hour wheel sets, with its change notice.
        ReflectionHelpers.callInstanceMethod<Any>(hours, "setValueInternal", ClassParameter.from(Int::class.javaPrimitiveType, 3), ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        // setValueInternal with notify true makes the picker call its value-change listener, as a
        // user scroll does; a plain setValue would not.
        UserSteps.tapText(activity, "Continue")

        UserSteps.tapText(activity, "Add Attachment")
        UserSteps.tapText(activity, "Browse")
        // Browse starts an activity for a result, and the shadow records it so the test can answer
        // it.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // The picker is answered with RESULT_OK and the seeded file's content URI as the result
        // data.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(PickedFiles.uri("cpr-skills.pdf")))
        // The name shown comes from the provider's query, which returns the URI's last path
        // segment as DISPLAY_NAME.
        assertTrue(AppHost.idleUntil { "cpr-skills.pdf" in AppHost.visibleTexts(EducationSteps.screen<CourseAttachmentFragment>(activity).requireView()) })
        UserSteps.tapText(activity, "Continue")

        // The two answers go to two yes-no steps, one after the other.
        UserSteps.tapText(activity, "No")
        UserSteps.tapText(activity, "Yes")
        type<CourseInstructorFragment>(activity, R.id.course_instructor_input_edittext, "Dana Cole")
        type<CourseSponsorFragment>(activity, R.id.course_sponsor_input_edittext, "Columbus Fire Division")
        // The next four taps choose the accreditation, then the country, state and city from
        // successive lists.
        UserSteps.tapText(activity, "CAPCE")
        UserSteps.tapText(activity, "United States")
        UserSteps.tapText(activity, "Ohio")
        UserSteps.tapText(activity, "Columbus")

        val review = AppHost.visibleTexts(EducationSteps.screen<CourseReviewFragment>(activity).requireView())
        // The review is printed on failure. The city and state appear together as one text, and
        // the hours appear as the picker's whole number.
        assertTrue("$review", review.containsAll(listOf("Cardiac Care Update", "11/05/2026", "3", "cpr-skills.pdf", "Dana Cole", "CAPCE", "Columbus, Ohio")))
        UserSteps.tapText(activity, "Save")
        assertTrue(AppHost.idleUntil { "Cardiac Care Update" in AppHost.visibleTexts(transcript.requireView()) })
        val course = EducationSteps.course(server, "Cardiac Care Update")!!
        // The server stores hours as a number, so the picker value 3 comes back as 3.0.
        assertEquals(3.0, course.get("hours").asDouble, 0.0)
        assertEquals("11/05/2026", course.get("dateCompleted").asString)
        val attachment = course.getAsJsonArray("attachments").single().asJsonObject
        assertEquals("cpr-skills.pdf", attachment.get("fileName").asString)
        // fileKey holds the MIME type seeded for the file in PickedFiles.
        assertEquals("application/pdf", attachment.get("fileKey").asString)
    }
}
