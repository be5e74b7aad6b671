/*
 * Signs in as a training officer or medical director and answers agency requests from the
 * dashboard tiles. Each answer goes through the agency list, the request screen and PendingReview;
 * afterwards the tests check the tile counts and the changes recorded in `server.state`. The
 * helpers share `activity`, which signIn sets, so every test calls signIn first. top() is the last
 * fragment in primary_container, and find, tapText and mark search only its shown views. decisions
 * flattens the recorded answers into comparable strings.
 */
package org.garrania.android.mdto

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.mdto.PendingReview
import org.garrania.stubs.server.arr
import org.garrania.stubs.server.int
import org.garrania.stubs.server.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * A training officer or medical director answers their agencies' requests from the dashboard tiles,
 * through AgencySelection, the request screen and PendingReview, and the stand-in server applies each answer.
 */
class AgencyRequestsTest : AppTest() {

    /**
     * Set by signIn; every other helper reads it.
     */
    private lateinit var activity: MainActivity

    /** Signs in and waits until the dashboard under [tag] shows its tiles' counts. */
    private fun signIn(username: String, password: String, tag: String) {
        activity = AppHost.launch()
        UserSteps.signIn(activity, username, password)
        // The skills tile's count appearing marks the dashboard as fully loaded, whichever tile
        // the test uses afterwards.
        assertTrue(AppHost.idleUntil { tileCount(tag, R.id.skills) != null })
    }

    /**
     * Throws when no fragment has the tag, unlike tileCount, which returns null.
     */
    private fun dashboard(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView()

    /** The count a dashboard tile shows, or null while the tiles are still loading. */
    private fun tileCount(tag: String, tile: Int): String? = activity.supportFragmentManager.findFragmentByTag(tag)?.view
        ?.findViewById<View>(tile)?.takeIf { it.isShown }?.findViewById<TextView>(R.id.dashboard_action_number)?.text?.toString()

    private fun tapTile(tag: String, tile: Int) {
        // Taps the tile's own dashboard_action_button, then waits until the new top screen has a
        // view.
        UserSteps.tap(dashboard(tag).findViewById<View>(tile).findViewById(R.id.dashboard_action_button))
        AppHost.idleUntil { top().view != null }
    }

    /** The screen on top. */
    private fun top(): Fragment = activity.supportFragmentManager.fragments.last { it.id == R.id.primary_container }

    /** The visible view under [root] showing [text], or null. */
    private fun find(root: View, text: String): View? = when {
        // A hidden view prunes its whole subtree, so text inside a hidden view is never returned.
        !root.isShown -> null
        root is TextView && root.text.toString() == text -> root
        // Depth first in child order, returning the first match, so a repeated text resolves to
        // its earliest occurrence.
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    /** Taps [text] on the top screen: the nearest clickable view around it. */
    private fun tapText(text: String) {
        // On timeout, the message lists the screen's texts to show what was there instead.
        assertTrue("no $text among ${AppHost.screenTexts(activity)}", AppHost.idleUntil { find(top().requireView(), text) != null })
        var view = find(top().requireView(), text)
        // Row texts usually carry no click listener, so this climbs to the nearest ancestor that
        // has one.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        UserSteps.tap(view!!)
        AppHost.idleUntil { top().view != null }
    }

    /** Taps the choice [choice] (a view id) in the list row of [name]. */
    private fun mark(name: String, choice: Int) {
        assertTrue("no $name among ${AppHost.screenTexts(activity)}", AppHost.idleUntil { find(top().requireView(), name) != null })
        var row = find(top().requireView(), name)!!
        // Climbs from the name until an ancestor contains the choice id. That ancestor is the
        // name's own row, so the tap hits this person's button and not another row's.
        while (row.findViewById<View>(choice) == null) row = row.parent as View
        UserSteps.tap(row.findViewById(choice))
    }

    /**
     * The same navigation bar button moves from the request screen to PendingReview and then
     * submits the review.
     */
    private fun action(): TextView = top().requireView().findViewById(R.id.navigationBarAction)

    private fun officer(username: String): JsonObject = server.state.userByName(username)!!

    /**
     * Each decision becomes "kind agencyId id decision", for example "affiliationRequests A-100
     * PR-1 approved", so whole sets can be compared.
     */
    private fun decisions(username: String) =
        officer(username).arr("decisions").map { it.asJsonObject.let { d -> "${d.str("kind")} ${d.str("agencyId")} ${d.str("id")} ${d.str("decision")}" } }

    /** Submits the review on top and waits until the dashboard under [tag] is back on top with its tiles. */
    private fun submit(tag: String) {
        assertTrue(top() is PendingReview)
        UserSteps.tap(action())
        // Waits for both the tag on top and the tile counts, because the counts reload after the
        // dashboard returns.
        assertTrue(AppHost.idleUntil { top().tag == tag && tileCount(tag, R.id.skills) != null })
    }

    @Test
    fun trainingOfficerApprovesOneAffiliationRequestAndDeniesAnother() {
        signIn("trainingofficer", "Officer#2026", TO)
        assertEquals("3", tileCount(TO, R.id.affiliations))
        tapTile(TO, R.id.affiliations)
        assertEquals(activity.getString(R.string.affiliation_requests), (top().requireView().findViewById<TextView>(R.id.navigationBarTitle)).text.toString())
        // The agency list labels each agency with its number of requests.
        assertTrue(find(top().requireView(), "1 Request") != null)
        tapText("Columbus Fire Division")

        assertFalse("nothing marked, nothing to review", action().isEnabled)
        mark("Morgan Lee", R.id.approve)
        // Denying uses the row's deny_holder rather than a deny button.
        mark("Parker Diaz", R.id.deny_holder)
        assertTrue(action().isEnabled)
        UserSteps.tap(action())
        assertTrue(AppHost.idleUntil { top() is PendingReview })
        assertTrue(find(top().requireView(), "Morgan Lee") != null && find(top().requireView(), "Parker Diaz") != null)
        submit(TO)

        // Two of the three requests were answered, leaving 1.
        assertEquals("1", tileCount(TO, R.id.affiliations))
        assertEquals(listOf("PR-3"), officer("trainingofficer").arr("affiliationRequests").map { it.asJsonObject.str("pendingId") })
        // Approval adds the requester to agency A-100's roster.
        assertTrue(officer("trainingofficer").getAsJsonObject("rosters").arr("A-100").any { it.asJsonObject.str("lastName") == "Lee" })
        assertEquals(setOf("affiliationRequests A-100 PR-1 approved", "affiliationRequests A-100 PR-2 denied"), decisions("trainingofficer").toSet())
    }

    @Test
    fun medicalDirectorApprovesAnInactiveToActiveRequest() {
        signIn("meddirector", "Director#2026", MD)
        assertEquals("2", tileCount(MD, R.id.inactiveRequests))
        tapTile(MD, R.id.inactiveRequests)
        tapText("Aurora Fire Rescue")
        assertTrue(find(top().requireView(), "Lee Grant") == null)

        assertFalse(action().isEnabled)
        mark("Robin Shaw", R.id.approve)
        UserSteps.tap(action())
        assertTrue(AppHost.idleUntil { top() is PendingReview })
        submit(MD)

        assertEquals("1", tileCount(MD, R.id.inactiveRequests))
        assertEquals(listOf("inactiveToActiveRequests A-201 602 approved"), decisions("meddirector"))
    }

    @Test
    fun trainingOfficerApprovesDeniesAndHoldsSkillVerifications() {
        signIn("trainingofficer", "Officer#2026", TO)
        assertEquals("2", tileCount(TO, R.id.skills))
        tapTile(TO, R.id.skills)
        tapText("Franklin County EMS")

        assertFalse(action().isEnabled)
        mark("Riley Park", R.id.skill_verification_deny_button)
        mark("Avery Stone", R.id.skill_verification_approve_button)
        UserSteps.tap(action())
        assertTrue(AppHost.idleUntil { top() is PendingReview })
        submit(TO)

        val skills = officer("trainingofficer").arr("skillVerificationRequests").map { it.asJsonObject }.associateBy { it.int("userId") }
        // Riley (2103) was denied, and the denial sets applicationStatus 4 on both the request and
        // the roster entry. Avery (2104) keeps status 0.
        assertEquals(2, skills[2103]!!.int("status"))
        assertEquals(4, skills[2103]!!.int("applicationStatus"))
        assertEquals(0, skills[2104]!!.int("status"))
        assertEquals(4, officer("trainingofficer").getAsJsonObject("rosters").arr("A-101").map { it.asJsonObject }
            .first { it.str("lastName") == "Park" }.int("applicationStatusId"))
        assertEquals(setOf("applications A-101 2103 denied", "skillVerificationRequests A-101 p-2103 denied",
            "skillVerificationRequests A-101 p-2104 hold"), decisions("trainingofficer").toSet())
        // Riley's denial is signed; Avery's approval was put back on hold: two left to sign off.
        assertEquals("2", tileCount(TO, R.id.skills))
    }

    @Test
    fun medicalDirectorSignsOffASkillVerification() {
        signIn("meddirector", "Director#2026", MD)
        assertEquals("2", tileCount(MD, R.id.skills))
        tapTile(MD, R.id.skills)
        tapText("Aurora Fire Rescue")
        // The medical director's list shows who signed off before them.
        assertTrue(find(top().requireView(), "Signed off by Training Officer Pat Trainer (Aurora Fire Rescue)") != null)

        mark("Sky Moreno", R.id.skill_verification_approve_button)
        UserSteps.tap(action())
        assertTrue(AppHost.idleUntil { top() is PendingReview })
        submit(MD)

        assertEquals("1", tileCount(MD, R.id.skills))
        val signOff = officer("meddirector").arr("skillVerificationRequests").map { it.asJsonObject }
            .first { it.int("userId") == 2303 }.getAsJsonObject("medicalDirectorSignOff")
        // Both fields of the sign-off are joined so they are checked in one comparison.
        assertEquals("APPROVED MEDICAL_DIRECTOR", "${signOff.str("status")} ${signOff.str("permission")}")
        assertEquals(listOf("skillVerificationRequests A-201 p-2303 approved"), decisions("meddirector"))
    }

    @Test
    fun trainingOfficerSendsBackTakesNoActionOnAndRemovesDenials() {
        signIn("trainingofficer", "Officer#2026", TO)
        // Four denials are pending; three are answered below, which leaves 1.
        assertEquals("4", tileCount(TO, R.id.mdActions))
        tapTile(TO, R.id.mdActions)
        tapText("Columbus Fire Division")
        assertTrue(find(top().requireView(), "Quinn Hale") == null)

        assertFalse(action().isEnabled)
        mark("Jordan Reyes", R.id.send_back_holder)
        mark("Elliot Shaw", R.id.no_action_holder)
        mark("Casey Nguyen", R.id.remove_affiliation_holder)
        UserSteps.tap(action())
        assertTrue(AppHost.idleUntil { top() is PendingReview })
        submit(TO)

        assertEquals("1", tileCount(TO, R.id.mdActions))
        // Removing the affiliation takes the person out of the roster.
        assertFalse(officer("trainingofficer").getAsJsonObject("rosters").arr("A-100").any { it.asJsonObject.str("lastName") == "Nguyen" })
        assertEquals(setOf("medicalDirectorDenials A-100 p-2101 sent back", "medicalDirectorDenials A-100 p-2109 no action",
            "affiliations A-100 2102 removed"), decisions("trainingofficer").toSet())
    }

    @Test
    fun removingWithNoActionButNothingSentBackCompletesOnce() {
        signIn("trainingofficer", "Officer#2026", TO)
        tapTile(TO, R.id.mdActions)
        tapText("Columbus Fire Division")
        mark("Jordan Reyes", R.id.no_action_holder)
        mark("Casey Nguyen", R.id.remove_affiliation_holder)
        UserSteps.tap(action())
        assertTrue(AppHost.idleUntil { top() is PendingReview })
        submit(TO)
        // Every answer and reload has come in, and the review finished once.
        AppHost.idleUntil(2_000) { false }

        // Only two of the four were answered, so 2 remain.
        assertEquals("2", tileCount(TO, R.id.mdActions))
        assertEquals(setOf("medicalDirectorDenials A-100 p-2101 no action", "affiliations A-100 2102 removed"), decisions("trainingofficer").toSet())
    }

    @Test
    fun aRefusedSubmitShowsTheServersMessageAndLeavesTheRequests() {
        signIn("trainingofficer", "Officer#2026", TO)
        tapTile(TO, R.id.affiliations)
        tapText("Franklin County EMS")
        mark("Rowan Blake", R.id.approve)
        UserSteps.tap(action())
        assertTrue(AppHost.idleUntil { top() is PendingReview })
        // Someone else answered the request meanwhile.
        synchronized(server.state) { officer("trainingofficer").arr("affiliationRequests").apply { remove(last()) } }

        UserSteps.tap(action())
        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() != null })
        assertTrue(UserSteps.alertMessage()!!.contains("No pending affiliation request PR-3"))
        // The refused submit keeps the review on top and records no decision.
        assertTrue(top() is PendingReview)
        assertEquals(emptyList<String>(), decisions("trainingofficer"))
    }

    /**
     * Fragment tags of the two dashboards the tests sign in to.
     */
    private companion object {
        const val TO = "TRAINING_OFFICER_DASHBOARD"
        const val MD = "MEDICAL_DIRECTOR_DASHBOARD"
    }
}
