/*
 * Opens one roster member's RosterMenu from an agency roster through RosterSteps, then checks the
 * server requests the stub recorded, the intents started and which menu rows show. Tests that need
 * a refusal change the server's roster data after the menu has opened, so only the next request
 * sees the change. The card tests go on to the PrintPhoto fragment and read its bitmap; its More
 * menu is reached through the more helper. Helpers return null while a fragment or picture is
 * absent, so AppHost.idleUntil can poll them.
 */
package org.garrania.android.roster

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.io.File
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.credentials.PrintPhoto
import org.garrania.android.uifragments.mdto.RosterMenu
import org.garrania.stubs.server.obj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A roster member's menu: call or e-mail them, their transcript, their training-officer card, their removal. */
class RosterMemberTest : AppTest() {

    /**
     * Null when no RosterMenu is open, which the removal test uses to see the menu close.
     */
    private fun menu(activity: MainActivity) = activity.supportFragmentManager.fragments.filterIsInstance<RosterMenu>().lastOrNull()?.view

    /** Signs in as the training officer (or [username], whose sign-in opens [from]), opens the agency's roster and taps the member [name]. */
    private fun openMember(name: String, username: String = "trainingofficer", password: String = "Officer#2026",
                           tag: String = "TRAINING_OFFICER_DASHBOARD", agency: String = "Columbus Fire Division", from: String = tag): MainActivity {
        // The defaults sign in the training officer. Another user can pass from to start on their
        // own dashboard and switch to the training officer's.
        val activity = AppHost.launch()
        RosterSteps.signIn(activity, username, password, tag, agency, from)
        RosterSteps.tapText(activity, agency)
        RosterSteps.tapMember(activity, name)
        // Waits until the menu's name reads the tapped member's name, so a menu left over from an
        // earlier member cannot pass.
        assertTrue(AppHost.idleUntil { menu(activity)?.findViewById<TextView>(R.id.name_text)?.text?.toString() == name })
        return activity
    }

    /**
     * Throws through !! when no menu is open.
     */
    private fun row(activity: MainActivity, id: Int): View = menu(activity)!!.findViewById(id)

    private fun photo(activity: MainActivity) = activity.supportFragmentManager.fragments.filterIsInstance<PrintPhoto>().lastOrNull()?.view

    /**
     * Stays null until the card's bitmap has been set, so waits on it poll instead of failing.
     */
    private fun picture(activity: MainActivity) = photo(activity)?.findViewById<ImageView>(R.id.picture)?.drawable as? BitmapDrawable

    /**
     * The server's live roster array: A-100 for the training officer and A-200 for any other user.
     * Removing from it changes what later requests find.
     */
    private fun roster(username: String = "trainingofficer") =
        server.state.userByName(username)!!.obj("rosters").getAsJsonArray(if (username == "trainingofficer") "A-100" else "A-200")

    /**
     * Opening the menu fetches the member's detail; the test then checks the call and e-mail
     * intents.
     */
    @Test
    fun callAndEmailStartWithTheMembersNumberAndAddress() {
        val activity = openMember("Avery Brooks")
        assertTrue(server.requests.contains("GET /mobile/training-officers/1002/agencies/A-100/members/6c1e0d9a-2b7f-4e31-8a5d-000000002001"))
        // With CALL_PHONE granted, tapping Call starts ACTION_CALL directly.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CALL_PHONE)

        UserSteps.tap(row(activity, R.id.call))
        // nextStartedActivity takes the recorded intent off the queue, so the e-mail check below
        // reads a separate intent.
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        // The number goes into the tel: URI formatted as the server sends it.
        assertEquals("tel:(614) 555-0201", call.data.toString())

        UserSteps.tap(row(activity, R.id.email))
        val email = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals(listOf("avery.brooks@example.org"), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    /**
     * Riley Foster has no phone number and no national registry, so Call and Card are hidden while
     * E-mail still shows.
     */
    @Test
    fun aMemberWithoutANumberOrANationalRegistryShowsNeitherCallNorCard() {
        val activity = openMember("Riley Foster")
        assertFalse(row(activity, R.id.call).isShown)
        assertFalse(row(activity, R.id.card).isShown)
        assertTrue(row(activity, R.id.email).isShown)
    }

    /**
     * Years are listed newest first, and each course falls under the heading of its year.
     */
    @Test
    fun transcriptListsTheMembersCoursesByYear() {
        val activity = openMember("Avery Brooks")
        UserSteps.tap(row(activity, R.id.transcript))
        assertTrue(AppHost.idleUntil { RosterSteps.shown(activity, "Trauma Triage") != null })
        assertTrue(server.requests.contains("GET /education/agency/affiliated-user-transcript/2001"))
        val texts = AppHost.screenTexts(activity)
        val years = texts.filter { it.startsWith("Classes taken in") }
        assertEquals(listOf("Classes taken in 2026", "Classes taken in 2025"), years)
        assertTrue(texts.indexOf("Airway Management Refresher") > texts.indexOf("Classes taken in 2025"))
        // Pediatric Assessment's index must lie from the 2026 heading through the 2025 heading,
        // which places it in 2026.
        assertTrue(texts.indexOf("Pediatric Assessment") in texts.indexOf("Classes taken in 2026")..texts.indexOf("Classes taken in 2025"))
    }

    /**
     * Dropping index 0 (Avery Brooks, id 2001) after the menu is open makes the transcript request
     * fail, and the server's message appears in an alert.
     */
    @Test
    fun aTranscriptTheServerRefusesShowsItsMessage() {
        val activity = openMember("Avery Brooks")
        roster().remove(0)
        UserSteps.tap(row(activity, R.id.transcript))
        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() != null })
        assertTrue(UserSteps.alertMessage()!!, UserSteps.alertMessage()!!.contains("No member 2001 on your rosters."))
    }

    @Test
    fun cardShowsTheMembersTrainingOfficerCardFromTheServer() {
        val activity = openMember("Avery Brooks")
        UserSteps.tap(row(activity, R.id.card))
        assertTrue(AppHost.idleUntil { picture(activity) != null })
        // The front of the card comes from the to-card-front endpoint, and its bitmap is 340
        // pixels wide.
        assertTrue(server.requests.contains("GET /mobile/printing/to-card-front"))
        assertEquals(340, picture(activity)!!.bitmap.width)
        // The fragment's title is the card string resource.
        assertEquals(activity.getString(R.string.card), RosterSteps.shown(activity, activity.getString(R.string.card))?.text?.toString())
        // Flipping, saving, e-mailing and printing need the PRINT_CARD right, which this officer lacks.
        assertFalse(photo(activity)!!.findViewById<View>(R.id.navigationBarAction).isShown)
    }

    /**
     * certifiedofficer starts on MY_CERTIFICATION_DASHBOARD and switches to the training officer's
     * through its menu.
     */
    @Test
    fun anOfficerWithThePrintRightEmailsTheMembersCardAndFlipsItToItsBack() {
        val activity = openMember("Avery Brooks", "certifiedofficer", "Certified#2026", from = "MY_CERTIFICATION_DASHBOARD")
        UserSteps.tap(row(activity, R.id.card))
        assertTrue(AppHost.idleUntil { picture(activity) != null })
        // The front bitmap is kept so the flip can be detected by identity.
        val front = picture(activity)!!.bitmap

        // E-mailed before any flip, the card goes with the member's back, not the officer's own card's.
        more(activity, "Email")
        // Waits for the intent without removing it, then takes it off the queue on the next line.
        assertTrue(AppHost.idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        // The started intent wraps the e-mail intent in EXTRA_INTENT.
        val email = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val files = email.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.map { it.lastPathSegment }
        // Attachments are named after the member id 2001.
        assertEquals(listOf("2001_TO_Front.jpeg", "2001_TO_Back.jpeg"), files)
        val back = File(Environment.getExternalStorageDirectory(), "Download/2001_TO_Back.jpeg")
        // The attached back equals the stub's to-card-back image. Together with the missing
        // card-back request, this shows the back is the training officer card's.
        assertTrue(back.readBytes().contentEquals(File("stubs/server/data/printing/to-card-back.png").readBytes()))
        assertFalse(server.requests.contains("GET /mobile/printing/card-back"))

        more(activity, "Flip")
        // Flipping fetches to-card-back and sets a new bitmap, so an identity check with !== is
        // enough.
        assertTrue(AppHost.idleUntil { picture(activity)?.bitmap?.let { it !== front } == true })
        assertTrue(server.requests.contains("GET /mobile/printing/to-card-back"))
    }

    /** Opens the card's More menu and taps [option]. */
    private fun more(activity: MainActivity, option: String) {
        UserSteps.tap(photo(activity)!!.findViewById(R.id.navigationBarAction))
        // Waits for the option in the PrintPhoto view's visible texts before tapping it there.
        assertTrue(AppHost.idleUntil { AppHost.visibleTexts(photo(activity)!!).contains(option) })
        UserSteps.tapText(photo(activity)!!, option)
    }

    /**
     * Same refusal as the transcript test, here through the card request.
     */
    @Test
    fun aCardTheServerRefusesShowsWhy() {
        val activity = openMember("Avery Brooks")
        roster().remove(0)
        UserSteps.tap(row(activity, R.id.card))
        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() != null })
        assertTrue(UserSteps.alertMessage()!!, UserSteps.alertMessage()!!.contains("No member 2001 on your rosters."))
    }

    @Test
    fun removeDropsTheMemberOnTheServerAndReloadsTheRoster() {
        val activity = openMember("Avery Brooks")
        UserSteps.tap(row(activity, R.id.remove))
        // Removal asks for confirmation in an alert that names the member.
        assertEquals("Are you sure you want to remove Avery Brooks", UserSteps.alertMessage())
        // The negative button goes ahead with the removal.
        RosterSteps.answerAlert(DialogInterface.BUTTON_NEGATIVE)

        // Back on the dashboard, both agencies count three members (Franklin County EMS had three already).
        assertTrue(AppHost.idleUntil { menu(activity) == null && AppHost.screenTexts(activity).count { it == "3 Members" } == 2 })
        // The DELETE names the member id, the agency and the role EMT.
        assertTrue(server.requests.contains("DELETE /affiliation/users/2001/affiliations/A-100/roles/EMT"))
        // Members 2002 to 2004 remain after 2001 is removed.
        assertEquals(listOf(2002, 2003, 2004), roster().map { it.asJsonObject.obj("userId").get("value").asInt })
    }

    @Test
    fun aRemovalTheServerRefusesShowsWhy() {
        val activity = openMember("Avery Brooks")
        // The member has left the agency: no officer's roster of it holds them any more.
        server.state.users.forEach { it.getAsJsonObject("rosters")?.getAsJsonArray("A-100")?.remove(0) }
        UserSteps.tap(row(activity, R.id.remove))
        RosterSteps.answerAlert(DialogInterface.BUTTON_NEGATIVE)
        // Waits for an alert other than the confirmation, which here is the server's refusal.
        assertTrue(AppHost.idleUntil { UserSteps.alertMessage()?.startsWith("Are you sure") == false })
        assertEquals("Not Found", UserSteps.alertMessage())
    }

    @Test
    fun aMedicalDirectorSeesNeitherCardNorRemove() {
        // The medical director's Denver Fire Rescue roster is A-200, and the member is fetched
        // through the medical-directors path.
        val activity = openMember("Drew Garcia", "meddirector", "Director#2026", "MEDICAL_DIRECTOR_DASHBOARD", "Denver Fire Rescue")
        assertTrue(server.requests.contains("GET /mobile/medical-directors/1003/agencies/A-200/members/6c1e0d9a-2b7f-4e31-8a5d-000000002101"))
        assertTrue(row(activity, R.id.call).isShown)
        assertFalse(row(activity, R.id.card).isShown)
        assertFalse(row(activity, R.id.remove).isShown)
    }
}
