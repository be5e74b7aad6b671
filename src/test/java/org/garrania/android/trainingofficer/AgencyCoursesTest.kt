/*
 * Drives the app as the signed-in training officer to list, search, add, rename and delete agency
 * courses, and checks both the screens and the stub server's stored records. Each test starts from
 * signIn, and most reach a course through openCourse, which taps VIEW ALL and waits for the
 * course's review screen. Views are found by their visible text through find and clickable, which
 * walk the window's view tree. Stored records are read back through course, so each check sees
 * what the server holds and not only what the screen shows. The companion's helpers are also
 * called by the other course test classes.
 */
package org.garrania.android.trainingofficer

import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonObject
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.education.EducationSteps
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.education.course.CourseCompletionDateFragment
import org.garrania.android.uifragments.education.course.CourseDescriptionFragment
import org.garrania.android.uifragments.education.course.CourseDurationFragment
import org.garrania.android.uifragments.education.course.CourseFragment
import org.garrania.android.uifragments.education.course.CourseInstructorFragment
import org.garrania.android.uifragments.education.course.CourseNameFragment
import org.garrania.android.uifragments.education.course.CourseReviewFragment
import org.garrania.android.uifragments.education.course.CourseSponsorFragment
import org.garrania.android.uifragments.mdto.trainingofficer.TrainingOfficerTranscriptFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.garrania.stubs.server.arr
import org.garrania.stubs.server.int
import org.garrania.stubs.server.str
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** The training officer's agency courses, from the dashboard's Courses section: list, add, edit, delete. */
class AgencyCoursesTest : AppTest() {

    @Test
    fun viewAllListsTheAgencyCoursesByYearAndSearchFiltersThem() {
        val activity = signIn()
        UserSteps.tap(clickable(activity, "VIEW ALL"))
        // The transcript screen is added as a fragment after the tap, so the test waits for its
        // view before reading any text from it.
        assertTrue(AppHost.idleUntil { transcript(activity) != null })
        val texts = AppHost.visibleTexts(transcript(activity)!!)
        // The year labels appear among the course names, so the list is expected to be grouped
        // under one heading per year.
        assertTrue("$texts", texts.containsAll(listOf("2026", "2025", "Pediatric Assessment Drill", "Hazmat Awareness", "Trauma Triage Review")))

        // The navigation bar's action reveals the filter field; setting its text alone is what
        // triggers the filtering.
        UserSteps.tap(transcript(activity)!!.findViewById(R.id.navigationBarAction))
        transcript(activity)!!.findViewById<EditText>(R.id.filter_et).setText("hazmat")
        // The query is lower case while the course titles are capitalised, so this expects the
        // filter to ignore case. It waits for a non-matching course to drop out, then checks that
        // the matching one stays.
        assertTrue(AppHost.idleUntil { "Pediatric Assessment Drill" !in AppHost.visibleTexts(transcript(activity)!!) })
        assertTrue("Hazmat Awareness" in AppHost.visibleTexts(transcript(activity)!!))
    }

    @Test
    fun aCourseIsDeletedOnlyOnceTheDeletionIsConfirmed() {
        val activity = signIn()
        openCourse(activity, "Trauma Triage Review")
        // Kept as a lambda so every call looks up the current review fragment, which can be
        // replaced or removed between steps.
        val review = { activity.supportFragmentManager.fragments.lastOrNull { it is CourseReviewFragment }?.view }
        UserSteps.tap(review()!!.findViewById(R.id.course_review_delete_button))
        assertEquals("Are you sure you want to delete this course?", UserSteps.alertMessage())
        UserSteps.tap(alertButton("No"))
        // The condition never holds, so this call only lets the app run until its 300 limit. That
        // gives a refused deletion time to reach the server before the record is checked.
        AppHost.idleUntil(300) { false }
        assertTrue(course(7003) != null)

        UserSteps.tap(review()!!.findViewById(R.id.course_review_delete_button))
        UserSteps.tap(alertButton("Yes"))
        // Only after Yes must record 7003 vanish from the server's list of agency courses.
        assertTrue(AppHost.idleUntil { course(7003) == null })
        val listed = { transcript(activity)?.let { AppHost.visibleTexts(it) } }
        // Both the review must close and the transcript must stop listing the title. The message
        // prints the fragment stack and the listed texts, so a timeout shows which part failed.
        assertTrue("${activity.supportFragmentManager.fragments} ${listed()}", AppHost.idleUntil { review() == null && listed()?.contains("Trauma Triage Review") == false })
    }

    @Test
    fun addCourseWalksTheWizardForTheChosenAgencyAndModelAndSaveStoresIt() {
        val activity = signIn()
        // The Add course cell's button lies over its title.
        UserSteps.tap((find(activity.window.decorView, "Add course")!!.parent as View).findViewById(R.id.drawerAddCourseButton))
        // Each tapText picks one option of a wizard step: first the agency, then the model, then
        // the course type.
        UserSteps.tapText(activity, "Franklin County EMS")
        UserSteps.tapText(activity, "Traditional Model")
        UserSteps.tapText(activity, "Continuing Education Course")
        type<CourseNameFragment>(activity, R.id.course_name_input_edittext, "Night Rescue Drill")
        // DatePicker months count from zero, so month 10 is November. The review therefore expects
        // 11/05/2026.
        EducationSteps.screen<CourseCompletionDateFragment>(activity).requireView().findViewById<DatePicker>(R.id.course_date_datepicker).updateDate(2026, 10, 5)
        UserSteps.tapText(activity, "Continue")
        type<CourseDescriptionFragment>(activity, R.id.course_description_input_edittext, "Low-light extrication")
        // The hour wheel is read from the duration step's view while that step is on top.
        val hours = EducationSteps.screen<CourseDurationFragment>(activity).requireView().findViewById<NumberPicker>(R.id.course_duration_hour_picker)
        // The value a user's scroll of the hour wheel sets, with its change notice.
        ReflectionHelpers.callInstanceMethod<Any>(hours, "setValueInternal", ClassParameter.from(Int::class.javaPrimitiveType, 2), ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        UserSteps.tapText(activity, "Continue")
        // Answers Yes to the question the wizard asks after the duration step.
        UserSteps.tapText(activity, "Yes")
        type<CourseInstructorFragment>(activity, R.id.course_instructor_input_edittext, "Dana Cole")
        type<CourseSponsorFragment>(activity, R.id.course_sponsor_input_edittext, "Franklin County EMS")
        UserSteps.tapText(activity, "CAPCE")
        UserSteps.tapText(activity, "United States")
        UserSteps.tapText(activity, "Ohio")
        UserSteps.tapText(activity, "Columbus")

        // The review screen should gather every value entered so far. City and state are joined as
        // "Columbus, Ohio".
        val review = AppHost.visibleTexts(EducationSteps.screen<CourseReviewFragment>(activity).requireView())
        assertTrue("$review", review.containsAll(listOf("Franklin County EMS", "Traditional Model", "Night Rescue Drill", "11/05/2026", "2", "Dana Cole", "CAPCE", "Columbus, Ohio")))
        UserSteps.tapText(activity, "Save")
        // The new course is expected to get id 7004. The stored name, agency id and model id must
        // match what the wizard picked.
        assertTrue(AppHost.idleUntil { course(7004) != null })
        val saved = course(7004)!!
        assertEquals(listOf("Night Rescue Drill", "A-101", "1"), listOf(saved.str("courseName"), saved.str("agencyId"), saved.int("modelId").toString()))
        // After saving, every CourseFragment must leave the stack before VIEW ALL is reachable
        // again.
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.fragments.none { it is CourseFragment } })
        UserSteps.tap(clickable(activity, "VIEW ALL"))
        assertTrue(AppHost.idleUntil { transcript(activity)?.let { "Night Rescue Drill" in AppHost.visibleTexts(it) } == true })
    }

    @Test
    fun addCourseOpensNothingForAnOfficerWithoutAnAgency() {
        // The seeded officer's affiliations are emptied in the stub server before launch, so the
        // app signs in with no agency to offer.
        val affiliations = server.state.userByName("trainingofficer")!!.arr("affiliations")
        // Removes index 0 until the array is empty, which clears the live array held by the server
        // state.
        while (affiliations.size() > 0) affiliations.remove(0)
        val activity = AppHost.launch()
        UserSteps.signIn(activity, "trainingofficer", "Officer#2026")
        // This test signs in directly rather than through signIn and waits for the Add course cell
        // itself.
        assertTrue(AppHost.idleUntil { find(activity.window.decorView, "Add course") != null })
        UserSteps.tap((find(activity.window.decorView, "Add course")!!.parent as View).findViewById(R.id.drawerAddCourseButton))
        AppHost.idleUntil(300) { false }
        // With no agency, the tap must not start the course wizard: no CourseFragment may be on
        // the stack.
        assertTrue(activity.supportFragmentManager.fragments.none { it is CourseFragment })
    }

    @Test
    fun aCourseIsRenamedFromItsReviewAndSaved() {
        val activity = signIn()
        openCourse(activity, "Pediatric Assessment Drill")
        // Tapping a field's label on the review reopens that single wizard step. Continue in type
        // then returns to the review.
        UserSteps.tapText(activity, "Name")
        type<CourseNameFragment>(activity, R.id.course_name_input_edittext, "Pediatric Airway Drill")
        UserSteps.tapText(activity, "Save")
        assertTrue(AppHost.idleUntil { course(7001)?.str("courseName") == "Pediatric Airway Drill" })
        // The rename must reach the server as a PUT on the existing course's path, and not create
        // a new course.
        assertTrue(server.requests.contains("PUT /education/agency-course/7001"))
        assertTrue(AppHost.idleUntil { transcript(activity)?.let { "Pediatric Airway Drill" in AppHost.visibleTexts(it) } == true && activity.supportFragmentManager.fragments.none { it is CourseFragment } })
    }

    @Test
    fun aCourseWithAttendeesCanBeNeitherEditedNorDeleted() {
        val activity = signIn()
        val review = openCourse(activity, "Hazmat Awareness")
        // For a course with attendees the delete button is gone rather than disabled.
        assertEquals(View.GONE, review.findViewById<View>(R.id.course_review_delete_button).visibility)
        UserSteps.tapText(activity, "Name")
        // Tapping a field label must not open an edit step, so the review stays the last fragment.
        assertTrue(activity.supportFragmentManager.fragments.last() is CourseReviewFragment)
    }

    /**
     * Fills one text field on the wizard step of type T, once EducationSteps.screen has found that
     * step. It then taps Continue, so callers must use it in the wizard's step order.
     */
    private inline fun <reified T : CourseFragment> type(activity: MainActivity, field: Int, text: String) {
        EducationSteps.screen<T>(activity).requireView().findViewById<EditText>(field).setText(text)
        UserSteps.tapText(activity, "Continue")
    }

    /** The button labelled [label] of the alert on screen. */
    private fun alertButton(label: String): View = (ShadowDialog.getLatestDialog() as AlertDialog).let { dialog ->
        listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL)
            .map { dialog.getButton(it) }.first { it != null && it.text.toString() == label }
    }

    /**
     * Reads the agency courses of stub user 1002 straight from the server state. It returns null
     * when no course has the id, which is how deletion is detected.
     */
    private fun course(id: Int): JsonObject? =
        server.state.userById(1002)!!.arr("agencyCourses").map { it.asJsonObject }.firstOrNull { it.int("id") == id }

    /**
     * Shared with the attendee and topic tests, which reuse this sign-in, course opening and text
     * lookup.
     */
    companion object {
    /** Signs in as the training officer and waits for the dashboard's Courses section. */
    fun signIn(): MainActivity {
        val activity = AppHost.launch()
        UserSteps.signIn(activity, "trainingofficer", "Officer#2026")
        // Sign-in finishes once VIEW ALL from the Courses section appears among the screen texts.
        assertTrue(AppHost.idleUntil { "VIEW ALL" in AppHost.screenTexts(activity) })
        return activity
    }

    /** Opens the course [name] from the Courses section's VIEW ALL list, and waits for its review. */
    fun openCourse(activity: MainActivity, name: String): View {
        UserSteps.tap(clickable(activity, "VIEW ALL"))
        assertTrue(AppHost.idleUntil { transcript(activity)?.let { name in AppHost.visibleTexts(it) } == true })
        UserSteps.tap(clickable(activity, name))
        // Waits for both the review fragment on top and its view being created, because
        // requireView on the next line throws before the view exists.
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.fragments.lastOrNull()?.let { it is CourseReviewFragment && it.view != null } == true })
        return activity.supportFragmentManager.fragments.last().requireView()
    }

    /**
     * Returns null while no transcript fragment is on the stack or its view is not yet created.
     * Callers poll it inside idleUntil.
     */
    fun transcript(activity: MainActivity): View? =
        activity.supportFragmentManager.fragments.lastOrNull { it is TrainingOfficerTranscriptFragment }?.view

    /** The nearest clickable ancestor of the last visible text [label] on screen. */
    fun clickable(activity: MainActivity, label: String): View {
        // find searches the whole window from the decor view, so labels inside dialogs attached to
        // the activity window are reached as well.
        var view: View? = find(activity.window.decorView, label)
        // On a miss, the message lists every text on screen to show what was there instead.
        assertTrue("no $label among ${AppHost.screenTexts(activity)}", view != null)
        // Climbs from the matched text to the first ancestor with a click listener. For example, a
        // course title inside a list row resolves to the row.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        // If no ancestor is clickable the loop ends at null, and the !! throws.
        return view!!
    }

    /**
     * Depth-first search for a shown TextView whose whole text equals label.
     */
    private fun find(view: View, label: String): View? = when {
        // A hidden view is skipped together with all its children.
        !view.isShown -> null
        // Buttons are TextViews too, so they match here by their label.
        view is TextView -> view.takeIf { it.text.toString() == label }
        // Children are scanned from last to first. When a label appears more than once, the one
        // drawn last, usually on the topmost screen, is returned.
        view is ViewGroup -> (0 until view.childCount).reversed().firstNotNullOfOrNull { find(view.getChildAt(it), label) }
        else -> null
    }
    }
}
