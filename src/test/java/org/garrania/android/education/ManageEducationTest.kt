/*
 * Drives the provider's MANAGE screens, where course hours are assigned to education topics, and
 * checks the server's assignments and progressPercentage after each change. The assignments helper
 * reads user 1001's assignments from the stub server on every call, so polls see fresh state. The
 * views helper flattens a view tree, hidden views included, for searches inside dialogs and the
 * dashboard. One test assigns, edits and deletes. One empties the hours field and expects a
 * warning, and one seeds a level 3 audit before launch and expects MANAGE to be missing.
 */
package org.garrania.android.education

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uifragments.common.PopupNotice
import org.garrania.android.uifragments.provider.education.ManageEducation
import org.garrania.android.uifragments.provider.education.course.AddAssignment
import org.garrania.android.uifragments.provider.education.course.ComponentDetails
import org.garrania.stubs.server.json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** MANAGE assigns a course's hours to a topic, edits and deletes an assignment; the progress follows the server. */
class ManageEducationTest : AppTest() {

    private fun assignments(): List<JsonObject> = server.state.userById(1001)!!.getAsJsonArray("assignments").map { it.asJsonObject }

    @Test
    fun hoursAreAssignedEditedAndDeleted() {
        val activity = AppHost.launch()
        EducationSteps.signInAsProvider(activity)
        UserSteps.tapText(activity, "MANAGE")
        val manage = EducationSteps.screen<ManageEducation>(activity)
        // The screen waits for the component title and the server's starting progress of 45.0%.
        assertTrue(AppHost.idleUntil { AppHost.visibleTexts(manage.requireView()).containsAll(listOf("National Component", "45.0%")) })

        UserSteps.tapText(activity, "VIEW ALL")
        EducationSteps.screen<ComponentDetails>(activity)
        // Opening VIEW ALL also shows a PopupNotice; its second visible text is checked, then Ok
        // dismisses it.
        assertEquals("Managing your education", AppHost.visibleTexts(EducationSteps.screen<PopupNotice>(activity).requireView())[1])
        UserSteps.tapText(activity, "Ok")

        UserSteps.tapText(activity, "Cardiac arrest")
        val topic = EducationSteps.screen<AddAssignment>(activity).requireView()
        UserSteps.tapText(activity, "Select course")
        UserSteps.tapText(activity, "CPR for Healthcare Providers")
        // Choosing a course fills the hours field with that course's hours.
        assertEquals("4.0", topic.findViewById<EditText>(R.id.hours_et).text.toString())
        UserSteps.tapText(activity, "Assign course")
        // The new assignment links course 9002 to sub-topic 121, the topic that was tapped.
        assertTrue(AppHost.idleUntil { assignments().any { it.get("eventId").asInt == 9002 && it.get("subTopicId").asInt == 121 } })
        // In this data each assigned hour moves progress by 2.5 points: 4 hours added gives 45 to
        // 55, 4 cut to 2 gives 50, and 2 removed gives 45.
        assertEquals(55.0, server.state.userById(1001)!!.get("progressPercentage").asDouble, 0.0)
        val list = topic.findViewById<RecyclerView>(R.id.courses_assigned_rv)
        // The list holds the existing assignment and the new one.
        assertTrue(AppHost.idleUntil { list.adapter?.itemCount == 2 })

        // The first assignment (EMT Refresher, 4 hours) is open: Edit to 2 hours, then Delete it.
        UserSteps.tap(list.getChildAt(0).findViewById(R.id.edit))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The edit dialog has exactly one EditText; single throws if it has more or none.
        views(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText("2")
        // The main looper is drained so the new text is in place before the dialog's positive
        // button is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        UserSteps.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
        // Assignment 5002 is the first row's assignment, and the poll waits for its hours to
        // become 2.0 on the server.
        assertTrue(AppHost.idleUntil { assignments().first { it.get("id").asInt == 5002 }.get("assignedHours").asDouble == 2.0 })
        assertEquals(50.0, server.state.userById(1001)!!.get("progressPercentage").asDouble, 0.0)

        // Delete on a row sends the request with no confirmation step.
        UserSteps.tap(list.getChildAt(0).findViewById(R.id.delete))
        assertTrue(AppHost.idleUntil { assignments().none { it.get("id").asInt == 5002 } })
        assertTrue(AppHost.idleUntil { list.adapter?.itemCount == 1 })
        assertEquals(45.0, server.state.userById(1001)!!.get("progressPercentage").asDouble, 0.0)
    }

    @Test
    fun assignWithTheHoursFieldEmptiedShowsTheHoursWarning() {
        val activity = AppHost.launch()
        EducationSteps.signInAsProvider(activity)
        UserSteps.tapText(activity, "MANAGE")
        EducationSteps.screen<ManageEducation>(activity)
        UserSteps.tapText(activity, "VIEW ALL")
        EducationSteps.screen<PopupNotice>(activity)
        UserSteps.tapText(activity, "Ok")
        UserSteps.tapText(activity, "Cardiac arrest")
        val topic = EducationSteps.screen<AddAssignment>(activity).requireView()
        UserSteps.tapText(activity, "Select course")
        UserSteps.tapText(activity, "CPR for Healthcare Providers")
        // The hours field is emptied after a course is chosen, since choosing a course fills it
        // in.
        topic.findViewById<EditText>(R.id.hours_et).setText("")
        UserSteps.tapText(activity, "Assign course")

        assertEquals(activity.getString(R.string.hours_amount_warning), UserSteps.alertMessage())
        // With the warning shown, the server has no assignment for this course and topic.
        assertTrue(assignments().none { it.get("eventId").asInt == 9002 && it.get("subTopicId").asInt == 121 })
    }

    /**
     * The root comes first and then its children, depth first. Unlike AppHost.visibleTexts, hidden
     * views are included, so callers filter on isShown where that matters.
     */
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun aProviderUnderALevelThreeAuditIsNotOfferedManage() {
        // The audit is added to the server's user before launch, so sign-in already sees it.
        server.state.userById(1001)!!.add("auditStatus", json("""{"isUnderAudit": true, "applicationId": 3001, "auditLevel": 3,
            "auditSubtitle": "Level 3 audit", "auditVerbiage": "Your education is under review."}"""))
        val activity = AppHost.launch()
        EducationSteps.signInAsProvider(activity)
        // The Education section of the dashboard: the list row that holds its title.
        val dashboard = activity.supportFragmentManager.findFragmentByTag("MY_CERTIFICATION_DASHBOARD")!!.requireView()
        // views includes hidden views, so only a shown Education title is taken.
        var section: View = views(dashboard).first { it is TextView && it.isShown && it.text.toString() == "Education" }
        // The search climbs to the RecyclerView's direct child, the row that holds both the title
        // and the section's entries.
        while (section.parent !is RecyclerView) section = section.parent as View
        assertTrue("TRANSCRIPT" in AppHost.visibleTexts(section))
        assertFalse("MANAGE" in AppHost.visibleTexts(section))
    }
}
