/*
 * Covers adding a course's attendees from the agency roster and removing them again, starting from
 * the course's review via AgencyCoursesTest's helpers. openAddAttendees opens the topics and
 * attendees screen and then the roster. The screen helper waits until a given fragment type is the
 * top fragment with a view and returns that view. Each change is confirmed against the stub
 * server's attendee list through attendees, and the screen is checked as well. The tests also edit
 * the seeded roster before sign-in to cover a provider with no expiration date.
 */
package org.garrania.android.trainingofficer

import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import com.google.gson.JsonNull
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.education.trainingofficer.CourseAttendeesFragment
import org.garrania.android.uifragments.education.trainingofficer.CourseTopicsAttendeesFragment
import org.garrania.stubs.server.arr
import org.garrania.stubs.server.int
import org.garrania.stubs.server.obj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** An agency course's attendees, added from the agency's roster and removed, from the course's review. */
class CourseAttendeesTest : AppTest() {

    @Test
    fun providersOfTheRosterAreAddedToTheCourseAndRemoved() {
        val activity = AgencyCoursesTest.signIn()
        openAddAttendees(activity)

        // The roster, filtered by a search, offers the providers not yet on the course.
        val roster = screen<CourseAttendeesFragment>(activity)
        // The roster's count label and names are checked before any search, and the message prints
        // what was visible.
        assertTrue("${AppHost.visibleTexts(roster)}", AppHost.visibleTexts(roster).containsAll(listOf("4 PROVIDERS", "Casey Diaz", "Avery Brooks")))
        // Passing false for submit sets the query without submitting it; the roster must still
        // narrow while the query is typed.
        roster.findViewById<SearchView>(R.id.course_wizard_searchview).setQuery("brooks", false)
        assertTrue(AppHost.idleUntil { "Casey Diaz" !in AppHost.visibleTexts(roster) })
        // Tapping the provider's row marks them for adding; nothing is sent until the toolbar text
        // is tapped.
        UserSteps.tap(AgencyCoursesTest.clickable(activity, "Avery Brooks"))
        UserSteps.tap(roster.findViewById(R.id.navigation_toolbar_text))

        // The server's attendees for course 7001 must become exactly the one added user id, 2001.
        assertTrue(AppHost.idleUntil { attendees(7001) == listOf(2001) })
        // Saving returns to the topics and attendees screen.
        assertTrue(AppHost.idleUntil { top(activity) is CourseTopicsAttendeesFragment })

        // The course now has an attendee: its row opens the attendees to remove.
        UserSteps.tap(AgencyCoursesTest.clickable(activity, "1 Attendee"))
        val attending = screen<CourseAttendeesFragment>(activity)
        // Only texts ending in roster surnames are kept, so headers and buttons are ignored. The
        // list must hold the single attendee.
        assertEquals(listOf("Avery Brooks"), AppHost.visibleTexts(attending).filter { it.endsWith("Brooks") || it.endsWith("Diaz") || it.endsWith("Evans") || it.endsWith("Foster") })
        UserSteps.tap(AgencyCoursesTest.clickable(activity, "Avery Brooks"))
        UserSteps.tap(attending.findViewById(R.id.navigation_toolbar_text))
        // Tapping the attendee again and saving removes them, so the server's attendee list for
        // the course becomes empty.
        assertTrue(AppHost.idleUntil { attendees(7001) == emptyList<Int>() })
    }

    @Test
    fun aSearchKeepsToTheLevelChosenInTheFilters() {
        val activity = AgencyCoursesTest.signIn()
        openAddAttendees(activity)
        val roster = screen<CourseAttendeesFragment>(activity)
        UserSteps.tapText(roster, "Filter")
        // Choosing the NRP level in the filter hides providers of other levels; the test waits
        // until the one it names disappears.
        UserSteps.tapText(roster, "NRP")
        assertTrue(AppHost.idleUntil { "Casey Diaz" !in AppHost.visibleTexts(roster) })
        // Avery Brooks, the one paramedic, is no Diaz: the search leaves no row, and brings back no EMT.
        roster.findViewById<SearchView>(R.id.course_wizard_searchview).setQuery("diaz", false)
        // The search is applied within the level filter. A name from another level must not come
        // back, and the one remaining provider drops out.
        assertTrue(AppHost.idleUntil { "Avery Brooks" !in AppHost.visibleTexts(roster) })
        assertTrue("${AppHost.visibleTexts(roster)}", "Casey Diaz" !in AppHost.visibleTexts(roster))
    }

    @Test
    fun aSeededAttendeeOpensFromTheCoursesAttendeesRow() {
        val activity = AgencyCoursesTest.signIn()
        // This course is seeded with one attendee, so its review leads straight to an attendee
        // list without adding anyone.
        UserSteps.tap(AgencyCoursesTest.openCourse(activity, "Hazmat Awareness").findViewById(R.id.course_review_topics_attendees_button))
        screen<CourseTopicsAttendeesFragment>(activity)
        UserSteps.tap(AgencyCoursesTest.clickable(activity, "1 Attendee"))
        assertTrue(AppHost.visibleTexts(screen<CourseAttendeesFragment>(activity)).contains("Jamie Evans"))
    }

    @Test
    fun aRosterProviderWithoutAnExpirationDateIsOfferedAndLeftOutByAYearFilter() {
        // Sets the fourth provider of roster A-100 to a JSON null expirationDate in the stub
        // server before sign-in, so the app loads that roster as changed.
        server.state.userById(1002)!!.obj("rosters").getAsJsonArray("A-100")[3].asJsonObject.add("expirationDate", JsonNull.INSTANCE)
        val activity = AgencyCoursesTest.signIn()
        openAddAttendees(activity)

        // Riley Foster, without a date, is offered with the others; a year filter keeps only that year's providers.
        val roster = screen<CourseAttendeesFragment>(activity)
        // The provider without a date still counts, so the roster shows all four.
        assertTrue("${AppHost.visibleTexts(roster)}", AppHost.visibleTexts(roster).contains("4 PROVIDERS"))
        UserSteps.tap(AgencyCoursesTest.clickable(activity, "Filter"))
        // Picking the year 2031 in the filter should leave only providers whose date falls in that
        // year; the undated one is left out.
        UserSteps.tapText(activity, "2031")
        // The count label follows the filter, dropping from 4 to 1.
        assertTrue(AppHost.idleUntil { AppHost.visibleTexts(roster).containsAll(listOf("1 PROVIDERS", "Avery Brooks")) })
    }

    /** Add attendees, from the attendees of the course "Pediatric Assessment Drill". */
    private fun openAddAttendees(activity: MainActivity) {
        UserSteps.tap(AgencyCoursesTest.openCourse(activity, "Pediatric Assessment Drill").findViewById(R.id.course_review_topics_attendees_button))
        UserSteps.tap(screen<CourseTopicsAttendeesFragment>(activity).findViewById(R.id.course_topics_attendee_add_attendees_button))
    }

    /**
     * The top screen is the last fragment whose view exists; fragments without a view are skipped.
     */
    private fun top(activity: MainActivity): Fragment? = activity.supportFragmentManager.fragments.lastOrNull { it.view != null }

    private inline fun <reified T : Fragment> screen(activity: MainActivity): View {
        // Waits until the top fragment is of type T; on timeout the message lists the whole
        // fragment stack.
        assertTrue("no ${T::class.simpleName} among ${activity.supportFragmentManager.fragments}", AppHost.idleUntil { top(activity) is T })
        return top(activity)!!.requireView()
    }

    /**
     * Lists the userId of each attendee of the course. first throws when no course has the id.
     */
    private fun attendees(id: Int): List<Int> = server.state.userById(1002)!!.arr("agencyCourses").map { it.asJsonObject }
        .first { it.int("id") == id }.arr("attendees").map { it.asJsonObject.int("userId") }
}
