/*
 * Checks that an agency course's hours are assigned to a level's topics, edited and cleared, and
 * that a course with attendees refuses such changes. openTopics signs in, opens a course's review
 * and waits for its topics and attendees screen. assign then opens the EMT level, expands the
 * first topic row, types or clears its hours and saves with the navigation bar action. Results are
 * read back from the stub server's assignments for course 7001 as (topic, level, hours) triples.
 * The topic status shown on screen is checked as well.
 */
package org.garrania.android.trainingofficer

import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.education.trainingofficer.CourseTopicAssignmentFragment
import org.garrania.android.uifragments.education.trainingofficer.CourseTopicsAttendeesFragment
import org.garrania.stubs.server.arr
import org.garrania.stubs.server.int
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** An agency course's hours assigned to the topics of a level, changed and removed; refused once it has attendees. */
class CourseTopicsTest : AppTest() {

    @Test
    fun hoursAreAssignedToATopicPerLevelEditedAndDeleted() {
        val activity = openTopics("Pediatric Assessment Drill")
        // Before any change, the EMT level is listed with the status Unassigned.
        assertTrue(AppHost.visibleTexts(top(activity)!!.requireView()).containsAll(listOf("EMT", "Unassigned")))

        assign(activity, "2.5")
        // 2.5 hours is stored for topic 2101 at level 2 as one assignment. The screen then shows
        // Partially Assigned.
        assertTrue(AppHost.idleUntil { assignments() == listOf(Triple(2101, 2, 2.5)) })
        assertTrue(AppHost.idleUntil { top(activity) is CourseTopicsAttendeesFragment && "Partially Assigned" in AppHost.screenTexts(activity) })

        assign(activity, "4")
        // Assigning again replaces the hours rather than adding a second entry. With 4 hours the
        // status becomes Fully Assigned.
        assertTrue(AppHost.idleUntil { assignments() == listOf(Triple(2101, 2, 4.0)) })
        assertTrue(AppHost.idleUntil { top(activity) is CourseTopicsAttendeesFragment && "Fully Assigned" in AppHost.screenTexts(activity) })

        assign(activity, null)
        // The clear button removes the assignment, leaving the course with none.
        assertTrue(AppHost.idleUntil { assignments().isEmpty() })
    }

    @Test
    fun hoursTypedForAnOpenTopicStayWhenTheListIsScrolledToAnother() {
        val activity = openTopics("Pediatric Assessment Drill")
        UserSteps.tap(AgencyCoursesTest.clickable(activity, "EMT"))
        // Waits for more than one row, since row 0 is not a topic. Topics start at position 1.
        assertTrue(AppHost.idleUntil { (top(activity) as? CourseTopicAssignmentFragment)?.view?.findViewById<RecyclerView>(R.id.rv_to_assignments)?.childCount ?: 0 > 1 })
        val screen = top(activity)!!.requireView()
        val list = screen.findViewById<RecyclerView>(R.id.rv_to_assignments)
        // EMT's first topic, then the last one further down, each opened and given hours.
        for ((position, hours) in listOf(1 to "2", 5 to "1")) {
            // Scrolling first makes the row at that position bound, so its view holder can be
            // found.
            list.scrollToPosition(position)
            AppHost.idleUntil(300) { false }
            UserSteps.tap(list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.title_button))
            AppHost.idleUntil(300) { false }
            // The holder is looked up again after expanding, because the tap can rebind the row to
            // a new holder.
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<EditText>(R.id.hours_assigned).setText(hours)
        }
        // One save must send both typed values, including the one scrolled out of view.
        UserSteps.tap(screen.findViewById<View>(R.id.navigationBarAction))
        assertTrue(AppHost.idleUntil { assignments().size == 2 })
        // Compared as a set, because the order of stored assignments is not checked. "2" and "1"
        // are stored as 2.0 and 1.0.
        assertEquals(setOf(Triple(2101, 2, 2.0), Triple(2202, 2, 1.0)), assignments().toSet())
    }

    @Test
    fun aCourseWithAttendeesRefusesTopicChanges() {
        val activity = openTopics("Hazmat Awareness")
        UserSteps.tap(AgencyCoursesTest.clickable(activity, "EMT"))
        // For a course with attendees, opening a level shows the unable-to-modify message instead
        // of its topics.
        assertEquals(activity.getString(R.string.unable_to_modify_msg), UserSteps.alertMessage())
        // The refusal keeps the topics and attendees screen on top.
        assertTrue(top(activity) is CourseTopicsAttendeesFragment)
    }

    private fun openTopics(course: String): MainActivity {
        val activity = AgencyCoursesTest.signIn()
        UserSteps.tap(AgencyCoursesTest.openCourse(activity, course).findViewById(R.id.course_review_topics_attendees_button))
        assertTrue(AppHost.idleUntil { top(activity) is CourseTopicsAttendeesFragment })
        return activity
    }

    /** Opens EMT's topics, types [hours] for the first topic (or clears it) and saves. */
    private fun assign(activity: MainActivity, hours: String?) {
        UserSteps.tap(AgencyCoursesTest.clickable(activity, "EMT"))
        assertTrue(AppHost.idleUntil { (top(activity) as? CourseTopicAssignmentFragment)?.view?.findViewById<RecyclerView>(R.id.rv_to_assignments)?.childCount ?: 0 > 1 })
        val screen = top(activity)!!.requireView()
        // Child 1 is the first topic row, after the non-topic row at index 0.
        val row = screen.findViewById<RecyclerView>(R.id.rv_to_assignments).getChildAt(1)
        UserSteps.tap(row.findViewById(R.id.title_button))
        AppHost.idleUntil(300) { false }
        // The row is fetched again after expanding, since expanding can rebind the list's
        // children.
        val topic = screen.findViewById<RecyclerView>(R.id.rv_to_assignments).getChildAt(1)
        // A null hours value taps the row's clear button instead of typing.
        if (hours == null) UserSteps.tap(topic.findViewById(R.id.clear_button))
        else topic.findViewById<EditText>(R.id.hours_assigned).setText(hours)
        UserSteps.tap(screen.findViewById<View>(R.id.navigationBarAction))
    }

    /**
     * Fragments whose class is named Loading are skipped, so waits see the screen beneath a
     * loading overlay.
     */
    private fun top(activity: MainActivity): Fragment? = activity.supportFragmentManager.fragments.lastOrNull { it.view != null && it.javaClass.simpleName != "Loading" }

    /** Course 7001's assignments: (topic, level, hours). */
    private fun assignments(): List<Triple<Int, Int, Double>> = server.state.userById(1002)!!.arr("agencyCourses").map { it.asJsonObject }
        .first { it.int("id") == 7001 }.arr("assignments").map { a -> a.asJsonObject.let { Triple(it.int("subTopicId"), it.int("levelId"), it.get("assignedHours").asDouble) } }
}
