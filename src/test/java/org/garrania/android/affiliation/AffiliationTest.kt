/*
 * Covers the affiliation flows end to end on Robolectric: requesting one from a dashboard, a
 * medical director's licence fields, the state picker across recreation, viewing and calling an
 * agency, leaving an agency and cancelling a request. Each test begins with signIn, which sets the
 * shared activity field that every helper reads, so it must run first and the field must be
 * re-read after a recreate. The helpers act as a user would: they scroll to a section, tap the
 * nearest clickable view of a text and wait through AppHost.idleUntil. Assertions check both the
 * screens and the stub server's stored affiliations and logged requests.
 */
package org.garrania.android.affiliation

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.recyclerview.dashboard.DrawerSectionAdapter
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.affiliation.AddAffiliate
import org.garrania.android.uifragments.affiliation.AffiliationDetail
import org.garrania.android.uifragments.affiliation.AffiliationSelection
import org.garrania.android.uifragments.affiliation.AffiliationStatesFragment
import org.garrania.stubs.server.arr
import org.garrania.stubs.server.int
import org.garrania.stubs.server.obj
import org.garrania.stubs.server.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Request an affiliation, view an agency and call it, leave an agency or cancel a request. */
class AffiliationTest : AppTest() {

    /**
     * Set by signIn and replaced after recreate. Every helper reads it, so a stale value would
     * look at the fragments of a destroyed activity.
     */
    private lateinit var activity: MainActivity

    @Test
    fun aProviderRequestsAnAffiliationAndTheDashboardListsItPending() {
        signIn("provider", "Provider#2026", "MY_CERTIFICATION_DASHBOARD")
        requestFromMyCertification("Ohio", "Dayton Rescue Squad")
        assertTrue(textShown(section("MY_CERTIFICATION_DASHBOARD", "Affiliations"), activity.getString(R.string.pending)))
        // The server must store the new affiliation as a request with role id 1; a pending row on
        // the dashboard alone would not prove that.
        val held = affiliations("provider").first { it.obj("agency").str("id") == "A-103" }
        assertTrue(held.get("isRequest").asBoolean)
        assertEquals(1, held.obj("role").int("id"))
    }

    @Test
    fun aMedicalDirectorGivesALicenceAndAnAgencyWithoutOneIsRefused() {
        signIn("meddirector", "Director#2026", "MEDICAL_DIRECTOR_DASHBOARD")
        tapText(section("MEDICAL_DIRECTOR_DASHBOARD", "Affiliations"), "ADD")
        val add = showing<AddAffiliate>()
        // On this dashboard's add screen the licence number cell is shown before any other input
        // is made.
        assertTrue(add.requireView().findViewById<View>(R.id.medical_license_number).isShown)

        // Agency before its state: the screen asks for the state first.
        UserSteps.tap(add.requireView().findViewById(R.id.agency_name))
        assertEquals(activity.getString(R.string.no_state_selected_msg), UserSteps.alertMessage())
        dismissAlert()

        // Wyoming has no agencies yet.
        pickState(add, R.id.agency_state, "Wyoming")
        UserSteps.tap(add.requireView().findViewById(R.id.agency_name))
        waitFor { UserSteps.alertMessage() == "There are no agencies in the selected state" }
        dismissAlert()

        // Without a licence the server refuses the request.
        requestAffiliation("Texas", "Austin County EMS")
        waitFor { UserSteps.alertMessage()?.contains("licence number and licence state are required") == true }
        dismissAlert()
        // No affiliation with agency A-300 may be stored after the refusal, so the one found later
        // can only come from the licensed submit.
        assertTrue(affiliations("meddirector").none { it.obj("agency").str("id") == "A-300" })

        add.requireView().findViewById<View>(R.id.medical_license_number).findViewById<EditText>(R.id.selection).setText("MD-55123")
        // A licence number alone keeps submit disabled; the licence state must also be picked
        // before it enables.
        assertFalse(submit(add).isEnabled)
        pickState(add, R.id.medical_license_state, "Texas")
        UserSteps.tap(submit(add))
        // The new row may sit past the visible ones, so lastAffiliationShown scrolls the section's
        // inner list to its end before checking the label.
        waitFor { top() !is AddAffiliate && lastAffiliationShown("MEDICAL_DIRECTOR_DASHBOARD", "Austin County EMS") }
        val held = affiliations("meddirector").first { it.obj("agency").str("id") == "A-300" }
        assertEquals("MD-55123", held.str("licenseNumber"))
        assertEquals("Texas", held.str("licenseState"))
        // The server's request log must hold the md-request POST for user 1003.
        assertTrue(server.requests.contains("POST /affiliation/users/1003/affiliations/md-request"))
    }

    @Test
    fun theStatePickerComesBackWhenTheDeviceIsTurnedAndItsPickFindsTheAgencies() {
        // The controller is kept so the test can recreate the activity while the state picker is
        // open.
        val controller = signIn("provider", "Provider#2026", "MY_CERTIFICATION_DASHBOARD")
        tapText(section("MY_CERTIFICATION_DASHBOARD", "Affiliations"), "ADD")
        UserSteps.tap(showing<AddAffiliate>().requireView().findViewById<View>(R.id.agency_state).findViewById(R.id.selection))
        waitFor { textShown(showing<AffiliationStatesFragment>().requireView(), "Ohio") }
        // Turning the device recreates the activity, which rebuilds its screens from the saved state.
        controller.recreate()
        // recreate builds a new activity, so the shared field is re-read before showing and
        // tapText look up fragments.
        activity = controller.get()
        val states = showing<AffiliationStatesFragment>()
        waitFor { textShown(states.requireView(), "Ohio") }
        tapText(states.requireView(), "Ohio")
        val add = showing<AddAffiliate>()
        // The pick made on the rebuilt picker must reach the rebuilt add screen, and the agency
        // list it then loads must contain the expected agency.
        assertEquals("Ohio", add.requireView().findViewById<View>(R.id.agency_state).findViewById<TextView>(R.id.selection).text.toString())
        UserSteps.tap(add.requireView().findViewById(R.id.agency_name))
        waitFor { textShown(activity.window.decorView, "Dayton Rescue Squad") }
    }

    @Test
    fun aProviderSeesAnAgencyWithItsOfficersAndCallsIt() {
        // CALL_PHONE is granted on the shadow application before the call flow runs.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.CALL_PHONE)
        signIn("provider", "Provider#2026", "MY_CERTIFICATION_DASHBOARD")
        tapText(section("MY_CERTIFICATION_DASHBOARD", "Affiliations"), "MANAGE")
        tapText(showing<AffiliationSelection>().requireView(), "Columbus Fire Division")

        val detail = showing<AffiliationDetail>()
        waitFor { textShown(detail.requireView(), "Grace Holloway") }
        assertTrue(textShown(detail.requireView(), "Taylor Officer"))
        assertTrue(textShown(detail.requireView(), "200 Station Rd"))

        UserSteps.tap(detail.requireView().findViewById(R.id.navigationBarAction))
        tapText(activity.window.decorView, "Call")
        // The confirm dialog is a platform AlertDialog whose title is the agency's number; its
        // positive button starts the call.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("6145550110", shadowOf(dialog).title)
        UserSteps.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
        waitFor { !dialog.isShowing }
        // Robolectric records started activities instead of launching them, so the next one is
        // checked for ACTION_CALL with a tel: URI of the same number.
        val call = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:6145550110", call.dataString)
    }

    @Test
    fun aTrainingOfficerLeavesAnAgencyAndTheDashboardReloadsWithoutIt() {
        signIn("trainingofficer", "Officer#2026", "TRAINING_OFFICER_DASHBOARD")
        assertTrue(textShown(section("TRAINING_OFFICER_DASHBOARD", "Affiliations"), "Columbus Fire Division"))
        tapText(section("TRAINING_OFFICER_DASHBOARD", "Affiliations"), "MANAGE")
        tapText(showing<AffiliationSelection>().requireView(), "Columbus Fire Division")
        val detail = showing<AffiliationDetail>()
        waitFor { textShown(detail.requireView(), "Grace Holloway") }

        UserSteps.tap(detail.requireView().findViewById(R.id.navigationBarAction))
        tapText(activity.window.decorView, "Remove Affiliation")
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // Removal is confirmed with the negative button, not the positive one.
        UserSteps.tap(confirm.getButton(AlertDialog.BUTTON_NEGATIVE))

        val selection = showing<AffiliationSelection>()
        waitFor { top() is AffiliationSelection && !textShown(selection.requireView(), "Columbus Fire Division") }
        assertTrue(affiliations("trainingofficer").none { it.obj("agency").str("id") == "A-100" })
        // The DELETE path names the user, the agency and the role, so leaving removes only this
        // role at that agency.
        assertTrue(server.requests.contains("DELETE /affiliation/users/1002/affiliations/A-100/roles/Training-Officer"))

        // Going back must show the dashboard section reloaded without the agency that was left,
        // while the other agency stays.
        UserSteps.tap(selection.requireView().findViewById(R.id.navigationBarBack))
        waitFor { top() == activity.supportFragmentManager.findFragmentByTag("TRAINING_OFFICER_DASHBOARD") }
        waitFor { !textShown(section("TRAINING_OFFICER_DASHBOARD", "Affiliations"), "Columbus Fire Division") }
        assertTrue(textShown(section("TRAINING_OFFICER_DASHBOARD", "Affiliations"), "Franklin County EMS"))
    }

    @Test
    fun aProviderLeavesAnAgencyFromItsDashboardRowAndReturnsToTheReloadedDashboard() {
        signIn("provider", "Provider#2026", "MY_CERTIFICATION_DASHBOARD")
        tapText(section("MY_CERTIFICATION_DASHBOARD", "Affiliations"), "Columbus Fire Division")
        val detail = showing<AffiliationDetail>()
        waitFor { textShown(detail.requireView(), "Grace Holloway") }

        UserSteps.tap(detail.requireView().findViewById(R.id.navigationBarAction))
        tapText(activity.window.decorView, "Remove Affiliation")
        UserSteps.tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE))

        // Leaving from a dashboard row returns straight to the dashboard rather than to the
        // selection list.
        waitFor { top() == activity.supportFragmentManager.findFragmentByTag("MY_CERTIFICATION_DASHBOARD") }
        waitFor { !textShown(section("MY_CERTIFICATION_DASHBOARD", "Affiliations"), "Columbus Fire Division") }
        assertTrue(affiliations("provider").none { it.obj("agency").str("id") == "A-100" })
    }

    @Test
    fun aMedicalDirectorCancelsAPendingRequestThatHasNoPhoneToCall() {
        signIn("meddirector", "Director#2026", "MEDICAL_DIRECTOR_DASHBOARD")
        tapText(section("MEDICAL_DIRECTOR_DASHBOARD", "Affiliations"), "MANAGE")
        tapText(showing<AffiliationSelection>().requireView(), "Boulder Mountain EMS")
        val detail = showing<AffiliationDetail>()
        waitFor { textShown(detail.requireView(), activity.getString(R.string.requested_on)) }
        // A pending request's detail shows its request date and no Training Officers list.
        assertFalse(textShown(detail.requireView(), "Training Officers"))

        // A request's agency details are not gathered, so it has no phone to call.
        UserSteps.tap(detail.requireView().findViewById(R.id.navigationBarAction))
        tapText(activity.window.decorView, "Call")
        assertEquals("Unable to find the agencies phone number.", UserSteps.alertMessage())
        dismissAlert()

        UserSteps.tap(detail.requireView().findViewById(R.id.navigationBarAction))
        tapText(activity.window.decorView, "Cancel Request")
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // Cancel Request reuses the remove-affiliation confirm title and, like removal, is
        // confirmed with the negative button.
        assertEquals(activity.getString(R.string.remove_affiliation_confirm), shadowOf(confirm).title)
        UserSteps.tap(confirm.getButton(AlertDialog.BUTTON_NEGATIVE))
        val selection = showing<AffiliationSelection>()
        // The cancelled request leaves the list while the other affiliation stays, and the server
        // drops agency A-202 for this user.
        waitFor { !textShown(selection.requireView(), "Boulder Mountain EMS") }
        assertTrue(textShown(selection.requireView(), "Denver Fire Rescue"))
        assertTrue(affiliations("meddirector").none { it.obj("agency").str("id") == "A-202" })
    }

    @Test
    fun cancellingAProviderRequestKeepsTheTrainingOfficerAffiliationWithTheSameAgency() {
        signIn("certifiedofficer", "Certified#2026", "MY_CERTIFICATION_DASHBOARD")
        // This user already holds Training Officer affiliations, one of them at the agency now
        // requested as a provider.
        requestFromMyCertification("Ohio", "Franklin County EMS")

        tapText(section("MY_CERTIFICATION_DASHBOARD", "Affiliations"), "MANAGE")
        tapText(showing<AffiliationSelection>().requireView(), "Franklin County EMS")
        UserSteps.tap(showing<AffiliationDetail>().requireView().findViewById(R.id.navigationBarAction))
        tapText(activity.window.decorView, "Cancel Request")
        UserSteps.tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE))
        waitFor { top() is AffiliationSelection && !textShown(showing<AffiliationSelection>().requireView(), "Franklin County EMS") }
        // The DELETE names the EMT role at A-101, which is what keeps the Training Officer role
        // there.
        assertTrue(server.requests.contains("DELETE /affiliation/users/1401/affiliations/A-101/roles/EMT"))
        // Its Training Officer affiliations, there and at Columbus Fire Division, stay.
        assertEquals(listOf("A-100 3", "A-101 3"), affiliations("certifiedofficer").map { "${it.obj("agency").str("id")} ${it.obj("role").int("id")}" })
    }

    // <-- STEPS -->

    /** Drives the app until [done] holds; else fails with what the screen and the server show. */
    private fun waitFor(done: () -> Boolean) = assertTrue(
        "on ${top()?.javaClass?.simpleName} (alert ${UserSteps.alertMessage()}) after ${server.requests.takeLast(4)}",
        AppHost.idleUntil(done = done)
    )

    /** Scrolls the dashboard under [tag] to its section [title], as a user does, and gives that section's view. */
    private fun section(tag: String, title: String): View {
        val list = dashboard(tag).findViewById<RecyclerView>(R.id.drawerSectionRecyclerView)
        // Titles are read through a lambda, so each check sees the adapter's current items rather
        // than a snapshot taken before loading.
        val titles = { (list.adapter as DrawerSectionAdapter).itemSource.map { it.title } }
        // Waits until the section exists, scrolls its position into view, then waits until
        // RecyclerView has bound a holder there, since holders exist only for laid-out positions.
        waitFor { title in titles() }
        list.scrollToPosition(titles().indexOf(title))
        waitFor { list.findViewHolderForAdapterPosition(titles().indexOf(title)) != null }
        return list.findViewHolderForAdapterPosition(titles().indexOf(title))!!.itemView
    }

    /** Swipes the dashboard's affiliations to their last, as a user does, and tells whether it is [label]. */
    private fun lastAffiliationShown(tag: String, label: String): Boolean {
        val items = section(tag, "Affiliations").findViewById<RecyclerView>(R.id.drawerItemRecyclerView)
        // Scrolls to itemCount - 1; with five affiliations, for example, that is position 4.
        items.scrollToPosition(items.adapter!!.itemCount - 1)
        // A condition that is never true makes idleUntil simply run until its 100 limit, letting
        // the scroll lay out before the text check. Its result is ignored.
        AppHost.idleUntil(100) { false }
        return textShown(items, label)
    }

    private fun signIn(username: String, password: String, dashboardTag: String): ActivityController<MainActivity> {
        // Starts the activity through a controller so callers can recreate it, then waits until
        // the dashboard with the given tag has a title.
        val controller = AppHost.start()
        activity = controller.get()
        UserSteps.signIn(activity, username, password)
        waitFor { UserSteps.dashboardTitle(activity, dashboardTag) != null }
        return controller
    }

    /** Taps ADD in the My Certification dashboard's Affiliations, requests [agency], and waits for the section to list it. */
    private fun requestFromMyCertification(state: String, agency: String) {
        tapText(section("MY_CERTIFICATION_DASHBOARD", "Affiliations"), "ADD")
        requestAffiliation(state, agency)
        // The wait needs both the add screen gone and the agency listed, since the section shows
        // the request only after the submit is handled.
        waitFor { top() !is AddAffiliate && textShown(section("MY_CERTIFICATION_DASHBOARD", "Affiliations"), agency) }
    }

    /** On AddAffiliate: picks the agency's state and the agency, and submits. */
    private fun requestAffiliation(state: String, agency: String) {
        val add = showing<AddAffiliate>()
        pickState(add, R.id.agency_state, state)
        UserSteps.tap(add.requireView().findViewById(R.id.agency_name))
        // The agency list appears only after loading, so the wait comes before the tap. The assert
        // then checks that the pick landed in the agency cell.
        waitFor { textShown(activity.window.decorView, agency) }
        tapText(activity.window.decorView, agency)
        assertEquals(agency, add.requireView().findViewById<View>(R.id.agency_name).findViewById<TextView>(R.id.selection).text.toString())
        UserSteps.tap(submit(add))
    }

    private fun pickState(add: AddAffiliate, cell: Int, state: String) {
        // Opens the picker from the given cell, waits for the state to load, taps it, and waits
        // for the add screen to return before checking that the cell shows the state.
        UserSteps.tap(add.requireView().findViewById<View>(cell).findViewById(R.id.selection))
        val states = showing<AffiliationStatesFragment>()
        waitFor { textShown(states.requireView(), state) }
        tapText(states.requireView(), state)
        waitFor { top() is AddAffiliate }
        assertEquals(state, add.requireView().findViewById<View>(cell).findViewById<TextView>(R.id.selection).text.toString())
    }

    /** Taps OK on the alert on screen. */
    private fun dismissAlert() {
        // App alerts are the AppCompat AlertDialog, while the imported AlertDialog is the platform
        // one. Both share the DialogInterface button constants, so BUTTON_POSITIVE works for
        // either.
        val alert = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        UserSteps.tap(alert.getButton(AlertDialog.BUTTON_POSITIVE))
        // Waiting until the alert closes keeps the next step from tapping behind it.
        waitFor { !alert.isShowing }
    }

    /**
     * The navigation bar's action view is the submit button on the add screen.
     */
    private fun submit(add: AddAffiliate): TextView = add.requireView().findViewById(R.id.navigationBarAction)

    private fun dashboard(tag: String): View = activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView()

    /**
     * Gives the last visible fragment, skipping any whose class is named Loading, so a loading
     * screen over another does not count as the top one.
     */
    private fun top(): Fragment? = activity.supportFragmentManager.fragments.lastOrNull { it.isVisible && it.javaClass.simpleName != "Loading" }

    private inline fun <reified T : Fragment> showing(): T {
        // Fails with the whole fragment list when no T becomes the top screen.
        assertTrue("no ${T::class.simpleName} among ${activity.supportFragmentManager.fragments}", AppHost.idleUntil { top() is T })
        return top() as T
    }

    /**
     * Reads the user's affiliations straight from the stub server state, each as a JSON object.
     * The !! fails if the user is absent.
     */
    private fun affiliations(username: String) = server.state.userByName(username)!!.arr("affiliations").map { it.asJsonObject }

    private fun textShown(root: View, label: String) = AppHost.visibleTexts(root).contains(label)

    /** Taps the visible text [label] under [root] as a user does: its nearest clickable view. */
    private fun tapText(root: View, label: String) {
        assertTrue("no $label among ${AppHost.visibleTexts(root)}", AppHost.idleUntil { find(root, label) != null })
        var view: View = find(root, label)!!
        // Walks up from the text to the first ancestor with a click listener. If an AdapterView
        // parent comes first, it performs an item click at that view's position and stops.
        while (!view.hasOnClickListeners()) {
            val list = view.parent as? AdapterView<*>
            if (list != null) {
                list.performItemClick(view, list.getPositionForView(view), 0)
                break
            }
            view = view.parent as View
        }
        // After an item click the view still has no listener, so no second tap follows.
        if (view.hasOnClickListeners()) UserSteps.tap(view)
        // Idles until its 200 limit with a never-true condition, so the tap's effects run before
        // the caller goes on.
        AppHost.idleUntil(200) { false }
    }

    private fun find(view: View, label: String): View? = when {
        !view.isShown -> null
        view is TextView -> view.takeIf { it.text.toString() == label }
        // Searches only shown views and tries a group's children from last to first, so among
        // overlapping matches the one drawn on top is found first.
        view is android.view.ViewGroup -> (view.childCount - 1 downTo 0).firstNotNullOfOrNull { find(view.getChildAt(it), label) }
        else -> null
    }
}
