/*
 * Opens the professional profile through the dashboard's Profile button and the account screen,
 * then checks its licence and affiliation texts and its link to the certification dashboard. It
 * also checks each workforce field's editor. saveField drives an editor found by its fragment tag:
 * it taps the field's cell, picks a choice and types an Other text when given, then taps Save.
 * fieldsShowing scrolls the fields' list until a value appears, and the tests read the server's
 * stored profile and request log to confirm what was changed and how. One test recreates the
 * activity while each editor is open, to check that the editor is rebuilt.
 */
package org.garrania.android.professional

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.dashboard.AccountInformation
import org.garrania.android.uifragments.profile.professional.ProfessionalFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The professional profile from Profile → Professional Profile, and its workforce fields. */
class ProfessionalProfileTest : AppTest() {

    /**
     * The activity defaults to a fresh launch; a caller that holds an ActivityController passes
     * its activity so it can recreate it later.
     */
    private fun signInToProfessionalProfile(username: String, password: String, dashboard: String, activity: MainActivity = AppHost.launch()): MainActivity {
        UserSteps.signIn(activity, username, password)
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, dashboard) != null })
        UserSteps.tap(activity.supportFragmentManager.findFragmentByTag(dashboard)!!.requireView().findViewById(R.id.profileButton))
        // This is a lambda rather than a value, because the account fragment's view is looked up
        // again on each poll.
        val account = { activity.supportFragmentManager.findFragmentByTag(AccountInformation.Tag)?.view }
        // The account screen must be shown and must list Professional Profile before that entry is
        // tapped.
        assertTrue(AppHost.idleUntil { account()?.isShown == true && AppHost.visibleTexts(account()!!).contains("Professional Profile") })
        UserSteps.tapText(account()!!, "Professional Profile")
        assertTrue(AppHost.idleUntil { profile(activity)?.isShown == true })
        return activity
    }

    /**
     * Returns the view even when it is hidden; callers check isShown where that matters.
     */
    private fun profile(activity: MainActivity): View? =
        activity.supportFragmentManager.findFragmentByTag(ProfessionalFragment.Tag)?.view

    /** The workforce fields' list, once it shows [text]: a cell below the list's fold comes up as the user swipes it up. */
    private fun fieldsShowing(activity: MainActivity, text: String): View? {
        // The list is looked up afresh on each poll, since the profile's view may be replaced
        // between polls.
        val list = { profile(activity)?.findViewById<View>(R.id.provider_info_section)?.findViewById<RecyclerView>(R.id.recycler_view) }
        // Each poll that misses [text] scrolls the list 50 pixels further, so a low cell is
        // reached after enough polls; == true also treats a missing list as not found, and a
        // timed-out wait yields null.
        val found = AppHost.idleUntil { list()?.let { AppHost.visibleTexts(it).contains(text).also { shown -> if (!shown) it.scrollBy(0, 50) } } == true }
        return if (found) list() else null
    }

    /** Opens the field [cell] of the profile, picks [choice] (if any), types [other] (if any), leaves the field if [leave], and taps Save. */
    private fun saveField(activity: MainActivity, cell: String, tag: String, choice: String?, other: String? = null, leave: Boolean = false) {
        // The !! fails the test at once if the cell never scrolled into view.
        UserSteps.tapText(fieldsShowing(activity, cell)!!, cell)
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag(tag)?.view?.isShown == true })
        val editor = activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
        if (choice != null) {
            assertTrue(AppHost.idleUntil { AppHost.visibleTexts(editor).contains(choice) })
            UserSteps.tapText(editor, choice)
        }
        if (other != null) editor.findViewById<EditText>(R.id.other_edit_text).setText(other)
        // With [leave], the Other field must hold the focus after typing and then loses it before
        // Save is tapped.
        if (leave) editor.findViewById<EditText>(R.id.other_edit_text).apply { assertTrue(hasFocus()) }.clearFocus()
        // Save is tapped whatever was picked; a null choice saves the editor's current selection
        // as it stands.
        UserSteps.tapText(editor, "Save")
    }

    /**
     * True once the fields' list shows [text], after scrolling if needed.
     */
    private fun profileShows(activity: MainActivity, text: String) = fieldsShowing(activity, text) != null

    @Test
    fun theProfileShowsLicencesAndAffiliationsAndASectionOpensItsRolesDashboard() {
        val activity = signInToProfessionalProfile("examcoordinator", "Exam#2026", "EXAM_COORDINATOR_DASHBOARD")

        val expected = listOf("EMS professional", "Highest level of education completed", "Not Specified", "State licenses",
            "OH-EMT-31552 \u00B7 Ohio \u00B7 06/30/27", "CO-EMT-70233 \u00B7 Colorado \u00B7 12/31/26",
            "Agency affiliations", "No Affiliations")
        // This wait's result is ignored; the assertion after it repeats the check with the texts
        // as its message.
        AppHost.idleUntil { AppHost.visibleTexts(profile(activity)!!).containsAll(expected) }
        val texts = AppHost.visibleTexts(profile(activity)!!)
        assertTrue(texts.toString(), texts.containsAll(expected))
        // The role names State EMS office and Training officer must not appear anywhere in the
        // profile's texts.
        assertTrue(texts.toString(), texts.none { it == "State EMS office" || it == "Training officer" })

        // The section title's button leads to the certification dashboard and sets the
        // navigation's current role to CERTIFICATION.
        UserSteps.tap(profile(activity)!!.findViewById<View>(R.id.provider_info_section_title).findViewById<Button>(R.id.title_button))
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "MY_CERTIFICATION_DASHBOARD") != null })
        assertEquals(Rights.CERTIFICATION, UserSession.navigation.currentRole())
    }

    @Test
    fun eachWorkforceFieldIsPickedChangedOrClearedOnTheServer() {
        val activity = signInToProfessionalProfile("provider", "Provider#2026", "MY_CERTIFICATION_DASHBOARD")
        // This is a lambda, so each read sees the server's current profile object.
        val profile = { server.state.userByName("provider")!!.getAsJsonObject("profile") }

        // Stored: changed with PATCH.
        saveField(activity, "Highest level of education completed", "HIGHEST_EDUCATION_FRAGMENT", "Bachelor's degree")
        assertTrue(profileShows(activity, "Bachelor's degree"))
        // The server's stored education typeId now reflects the picked choice.
        assertEquals(16, profile().getAsJsonObject("highestEducation").get("typeId").asInt)

        // Not stored: picked with POST.
        saveField(activity, "Primary Employer Type", "PRIMARY_EMPLOYER_FRAGMENT", "Hospital")
        assertTrue(profileShows(activity, "Hospital"))
        saveField(activity, "EMS Employment Status", "SERVICE_STATUS_FRAGMENT", "Part-time employee")
        assertTrue(profileShows(activity, "Part-time employee"))
        saveField(activity, "Primary EMS Job Responsibility", "PRIMARY_RESPONSIBILITY_FRAGMENT", "Patient care provider")
        assertTrue(profileShows(activity, "Patient care provider"))
        saveField(activity, "EMS Service Type", "EMS_SERVICE_FRAGMENT", "Other", other = "Tactical EMS")
        assertTrue(profileShows(activity, "Tactical EMS"))
        assertEquals(6, profile().getAsJsonObject("emsService").get("typeId").asInt)

        // The stored volunteer status is no longer offered, so nothing is picked: Save clears it.
        saveField(activity, "Volunteer Status", "VOLUNTEER_STATUS_FRAGMENT", null)
        // The clearing is checked on the server, where the volunteer status becomes JSON null.
        assertTrue(AppHost.idleUntil { profile().get("volunteerStatus").isJsonNull })
        // The request log is the failure message, so a failure shows which calls went out.
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("DELETE /profile/users/1001/statuses/volunteer/") })
        // The education value, which was already stored, was changed with a PATCH; the employer
        // type, which was not stored, was sent with a POST.
        assertTrue(server.requests.any { it.startsWith("PATCH /profile/users/1001/education/highest/1") })
        assertTrue(server.requests.contains("POST /profile/users/1001/employers/primary"))
    }

    @Test
    fun aFieldScreenComesBackWhenTheDeviceIsTurnedAndStillSaves() {
        // AppHost.start hands back the controller, which this test needs in order to recreate the
        // activity.
        val controller = AppHost.start()
        signInToProfessionalProfile("provider", "Provider#2026", "MY_CERTIFICATION_DASHBOARD", controller.get())
        for ((cell, tag) in listOf("Highest level of education completed" to "HIGHEST_EDUCATION_FRAGMENT",
                "EMS Employment Status" to "SERVICE_STATUS_FRAGMENT", "Primary EMS Job Responsibility" to "PRIMARY_RESPONSIBILITY_FRAGMENT",
                "EMS Service Type" to "EMS_SERVICE_FRAGMENT", "Volunteer Status" to "VOLUNTEER_STATUS_FRAGMENT",
                "Primary Employer Type" to "PRIMARY_EMPLOYER_FRAGMENT")) {
            // The lookup goes through controller.get() on every call, because recreate replaces
            // the activity and its fragments.
            val editor = { controller.get().supportFragmentManager.findFragmentByTag(tag)?.view?.takeIf { it.isShown } }
            UserSteps.tapText(fieldsShowing(controller.get(), cell)!!, cell)
            assertTrue(AppHost.idleUntil { editor() != null })
            // Turning the device recreates the activity, which rebuilds its screens from the saved state.
            controller.recreate()
            // The tag is the failure message, so it names the editor that did not come back.
            assertTrue(tag, AppHost.idleUntil { editor() != null })
            // The employment status and job responsibility screens show no Back button; the device's Back closes them.
            if (tag == "SERVICE_STATUS_FRAGMENT" || tag == "PRIMARY_RESPONSIBILITY_FRAGMENT") controller.get().onBackPressedDispatcher.onBackPressed()
            else if (tag != "PRIMARY_EMPLOYER_FRAGMENT") UserSteps.tap(editor()!!.findViewById(R.id.navigation_toolbar_back))
        }
        // This editor was rebuilt by recreate, so saving from it checks that a restored screen
        // still saves.
        val editor = controller.get().supportFragmentManager.findFragmentByTag("PRIMARY_EMPLOYER_FRAGMENT")!!.requireView()
        assertTrue(AppHost.idleUntil { AppHost.visibleTexts(editor).contains("Hospital") })
        UserSteps.tapText(editor, "Hospital")
        UserSteps.tapText(editor, "Save")
        assertTrue(profileShows(controller.get(), "Hospital"))
        // A successful save closes the editor, so its fragment leaves the manager.
        assertTrue(AppHost.idleUntil { controller.get().supportFragmentManager.findFragmentByTag("PRIMARY_EMPLOYER_FRAGMENT") == null })
    }

    @Test
    fun theOtherTextIsSavedAfterItsFieldLosesTheFocus() {
        val activity = signInToProfessionalProfile("provider", "Provider#2026", "MY_CERTIFICATION_DASHBOARD")
        // Reads one named field of the server's stored profile.
        val value = { field: String -> server.state.userByName("provider")!!.getAsJsonObject("profile").get(field) }

        saveField(activity, "EMS Service Type", "EMS_SERVICE_FRAGMENT", "Other", other = "Wilderness rescue", leave = true)
        assertTrue(profileShows(activity, "Wilderness rescue"))
        saveField(activity, "Primary EMS Job Responsibility", "PRIMARY_RESPONSIBILITY_FRAGMENT", "Other", other = "Dispatcher", leave = true)
        assertTrue(profileShows(activity, "Dispatcher"))
        saveField(activity, "Primary Employer Type", "PRIMARY_EMPLOYER_FRAGMENT", "Other", other = "Ski patrol", leave = true)
        assertTrue(profileShows(activity, "Ski patrol"))
        // Each Other text is stored as the value inside its field's object on the server.
        assertEquals(listOf("Wilderness rescue", "Dispatcher", "Ski patrol"),
            listOf("emsService", "primaryResponsibility", "primaryEmployer").map { value(it).asJsonObject.get("value").asString })
    }

    @Test
    fun otherWithoutItsTextIsRefusedWithTheServersMessage() {
        val activity = signInToProfessionalProfile("provider", "Provider#2026", "MY_CERTIFICATION_DASHBOARD")

        // Other is picked but no text is typed.
        saveField(activity, "Primary EMS Job Responsibility", "PRIMARY_RESPONSIBILITY_FRAGMENT", "Other")
        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() != null })
        assertEquals("Please describe your answer for Other.", UserSteps.alertMessage())
        // The refused save leaves the stored job responsibility null.
        assertTrue(server.state.userByName("provider")!!.getAsJsonObject("profile").get("primaryResponsibility").isJsonNull)
    }
}
