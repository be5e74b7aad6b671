/*
 * Drives a launched MainActivity against the stub server from the training officer's dashboard
 * into the Columbus Fire Division roster, then checks the listed names, the search and filter
 * dialogs, the CSV export and the print page. Each test that changes the server's roster data does
 * so before openRoster, because the roster is fetched when it opens. Names are read from the
 * AgencyProviderAdapter's list rather than from row views, so they do not depend on which rows the
 * RecyclerView has laid out.
 */
package org.garrania.android.roster

import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.LocalDate
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.recyclerview.mdto.AgencyProviderAdapter
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.mdto.AgencyRoster
import org.garrania.android.utility.UtilFunctions
import org.garrania.stubs.server.obj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The training officer's agency roster from the server, searched and filtered, printed or saved as CSV. */
class AgencyRosterTest : AppTest() {

    /**
     * Takes the last AgencyRoster the fragment manager holds, so a newer roster wins; last()
     * throws when none exists and requireView throws before its view is created.
     */
    private fun roster(activity: MainActivity) = activity.supportFragmentManager.fragments.filterIsInstance<AgencyRoster>().last().requireView()

    /** The names the roster lists, top to bottom. */
    private fun names(activity: MainActivity): List<String> =
        (roster(activity).findViewById<RecyclerView>(R.id.roster_rv).adapter as? AgencyProviderAdapter)?.list?.map { it.fullName }.orEmpty()

    /**
     * Every test starts here, and later steps read the four members this confirms (Avery Brooks,
     * Casey Diaz, Jamie Evans, Riley Foster).
     */
    private fun openRoster(): MainActivity {
        val activity = AppHost.launch()
        RosterSteps.signIn(activity, "trainingofficer", "Officer#2026", "TRAINING_OFFICER_DASHBOARD", "Columbus Fire Division")
        RosterSteps.tapText(activity, "Columbus Fire Division")
        // The as? cast and orEmpty in names make this poll see an empty list until the adapter is
        // set, so it keeps waiting instead of throwing; the failure message prints the names and
        // fragments reached.
        val listed = AppHost.idleUntil { names(activity).size == 4 }
        assertTrue("${names(activity)} on ${activity.supportFragmentManager.fragments}", listed)
        return activity
    }

    /**
     * Checks the dashboard counts, the roster fetch and title, then the search, the level filter
     * and the date filter in turn.
     */
    @Test
    fun theRosterShowsTheAgencysMembersCountedOnTheDashboardSearchedAndFiltered() {
        // One member's certification ends in three months: due to recertify, whatever the day the test runs.
        server.state.userByName("trainingofficer")!!.obj("rosters").getAsJsonArray("A-100")[2].asJsonObject
            .addProperty("expirationDate", "${LocalDate.now().plusMonths(3)}T00:00:00")
        // Opened only after the expiration edit above, so the fetched roster carries the new date.
        val activity = openRoster()
        val dashboard = AppHost.screenTexts(activity)
        // The counts take both agencies' rosters: A-100's (2 certified, 1 due, 1 lapsed) and A-101's three due.
        assertTrue(dashboard.toString(), dashboard.containsAll(listOf("4 Members", "Certified Providers: 2", "Due To Recertify: 4", "Lapsed: 1")))
        // The A-100 roster comes from the server's members endpoint, not from the dashboard data.
        assertTrue(server.requests.contains("GET /mobile/training-officers/1002/agencies/A-100/members"))
        assertEquals(listOf("Avery Brooks", "Casey Diaz", "Jamie Evans", "Riley Foster"), names(activity))
        assertEquals("4 Providers", roster(activity).findViewById<TextView>(R.id.navigationBarTitle).text.toString())

        // "di" must match "Casey Diaz" with its capital D and none of the other three names, so
        // the search ignores case.
        roster(activity).findViewById<EditText>(R.id.filter_et).setText("di")
        assertTrue(AppHost.idleUntil { names(activity) == listOf("Casey Diaz") })
        // Clearing the search first means the lists below are narrowed only by the filter dialogs.
        roster(activity).findViewById<EditText>(R.id.filter_et).setText("")

        // Ticking EMT and Paramedic leaves Avery Brooks and Casey Diaz, so Jamie Evans and Riley
        // Foster are at neither level.
        UserSteps.tap(roster(activity).findViewById(R.id.level_filter))
        RosterSteps.tapText(activity, "EMT")
        RosterSteps.tapText(activity, "Paramedic")
        RosterSteps.tapText(activity, "Okay")
        assertTrue(AppHost.idleUntil { names(activity) == listOf("Avery Brooks", "Casey Diaz") })

        // The level filter stays on. 03/31/2024 ends Casey Diaz's 04/01/2022 - 03/31/2024 cycle,
        // so only Casey remains.
        UserSteps.tap(roster(activity).findViewById(R.id.expiration_filter))
        RosterSteps.tapText(activity, "03/31/2024")
        RosterSteps.tapText(activity, "Okay")
        assertTrue(AppHost.idleUntil { names(activity) == listOf("Casey Diaz") })
    }

    /**
     * Pressing Okay with no level ticked must not hide everyone.
     */
    @Test
    fun aFilterLeftWithNothingTickedKeepsEveryMember() {
        val activity = openRoster()
        UserSteps.tap(roster(activity).findViewById(R.id.level_filter))
        RosterSteps.tapText(activity, "Okay")
        // Waits for the dialog to close so the names are read after the filter has been applied.
        assertTrue(AppHost.idleUntil { RosterSteps.shown(activity, "Okay") == null })
        assertEquals(listOf("Avery Brooks", "Casey Diaz", "Jamie Evans", "Riley Foster"), names(activity))
    }

    /**
     * Index 0 in A-100 is the first member; with no extensionDate the row shows the cycle dates
     * instead.
     */
    @Test
    fun aMemberWhoseExtensionDateTheServerLeavesOutShowsTheEndOfTheirCycle() {
        server.state.userByName("trainingofficer")!!.obj("rosters").getAsJsonArray("A-100")[0].asJsonObject.remove("extensionDate")
        val activity = openRoster()
        assertTrue(AppHost.idleUntil { RosterSteps.shown(activity, "04/01/2029 - 03/31/2031") != null })
    }

    /**
     * Storage access is granted up front, so saving writes at once without asking for permission.
     */
    @Test
    fun moreSavesTheRosterAsCsvAndHandsItsHtmlToPrinting() {
        val activity = openRoster()
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // navigationBarAction opens the More menu that offers Save as CSV and Print.
        UserSteps.tap(roster(activity).findViewById(R.id.navigationBarAction))
        RosterSteps.tapText(activity, "Save as CSV")
        RosterSteps.confirm()

        // The file is named after the agency id and written under Download in external storage.
        val csv = File(Environment.getExternalStorageDirectory(), "Download/A-100.csv")
        // Five lines are one header and the four members.
        assertTrue(AppHost.idleUntil { csv.exists() && csv.readLines().size == 5 })
        assertEquals("Name,EMS ID,Registry #,Status,Level,Recert Cycle,Email", csv.readLines()[0])
        assertTrue(csv.readLines().contains("Casey Diaz,A-100-2002,E2345678,Lapsed,EMT,04/01/2022 - 03/31/2024,casey.diaz@example.org"))

        UserSteps.tap(roster(activity).findViewById(R.id.navigationBarAction))
        RosterSteps.tapText(activity, "Print")
        // Reads UtilFunctions' private printWebView field by reflection to get the WebView holding
        // the print page.
        val page = UtilFunctions::class.java.getDeclaredField("printWebView").apply { isAccessible = true }.get(UtilFunctions) as WebView
        // Robolectric's shadow records the HTML last given to loadDataWithBaseURL.
        val html = shadowOf(page).lastLoadDataWithBaseURL.data
        assertTrue(html, listOf("Training Officer Roster - Columbus Fire Division", "<td>Avery Brooks</td>", "<td>S-445566</td>").all { html.contains(it) })
        // The page has loaded, as a device's WebView reports it: the roster goes to Android printing.
        shadowOf(page).webViewClient.onPageFinished(page, null)
        // Once the page has finished loading and gone to printing, the field is null again.
        assertNull(UtilFunctions::class.java.getDeclaredField("printWebView").apply { isAccessible = true }.get(UtilFunctions))
    }

    /**
     * No permission is granted here, so saving must ask for it first.
     */
    @Test
    fun withoutStorageAccessSavingAsksForItAndWritesOnlyOnceGranted() {
        val activity = openRoster()
        UserSteps.tap(roster(activity).findViewById(R.id.navigationBarAction))
        RosterSteps.tapText(activity, "Save as CSV")
        RosterSteps.confirm()

        // The request code and permissions recorded here are passed back below as the system's
        // answer.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        val csv = File(Environment.getExternalStorageDirectory(), "Download/A-100.csv")
        // Nothing is written while the request is pending.
        assertFalse(csv.exists())

        // The user allows it in the system prompt, whose answer Android hands to the activity.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The result goes back with the same request code, which lets the activity match it to the
        // pending save.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The same five-line file as when access was granted beforehand.
        assertTrue(AppHost.idleUntil { csv.exists() && csv.readLines().size == 5 })
    }
}
