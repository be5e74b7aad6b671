/*
 * Signs in as a given role and opens one of that role's document lists from the dashboard, then
 * checks the list's texts, its Info page and a document's viewer. The private signIn waits for the
 * role's dashboard tag and dismisses a notification before it returns. The private title reads the
 * navigation bar of UserSteps.topScreen, so every wait here is keyed on the title of the top
 * screen.
 */
package org.garrania.android.documents

import android.net.Uri
import android.webkit.WebView
import android.widget.TextView
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.models.UserSession
import org.garrania.android.uiactivities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** A role's Documents section opens a page of documents, and a document opens its PDF in the viewer. */
class DocumentsTest : AppTest() {

    @Test
    fun aDocumentOpensThePdfTheServerServesInTheViewer() {
        val activity = signIn("programdirector", "Program#2026", "PROGRAM_DIRECTOR_DASHBOARD")
        UserSteps.tapText(activity, "Skill Sheets")
        assertTrue(AppHost.idleUntil { title(activity) == "Skill Sheets" })
        val texts = AppHost.visibleTexts(UserSteps.topScreen(activity))
        // visibleTexts lists the title, Info and Back first, then a group header and its
        // documents; only the first six entries are compared.
        assertEquals(listOf("Skill Sheets", "Info", "Back", "EMT", "EMT Skill Sheet", "EMT Trauma Assessment"), texts.take(6))

        // The navigation bar's action image opens the list's Info page.
        UserSteps.tap(UserSteps.topScreen(activity).findViewById(R.id.navigationBarActionImage))
        assertTrue(AppHost.idleUntil { AppHost.visibleTexts(UserSteps.topScreen(activity)).any { it.startsWith("These performance checklists") } })
        // popBackStackImmediate returns to the list at once, so the next tap finds the list's
        // rows.
        activity.supportFragmentManager.popBackStackImmediate()

        UserSteps.tapText(activity, "EMT Skill Sheet")
        assertTrue(AppHost.idleUntil { title(activity) == "EMT Skill Sheet" })
        val loaded = shadowOf(UserSteps.topScreen(activity).findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // The viewer loads an external document viewer page whose url query parameter carries the
        // PDF's address. The assertion message shows the loaded address on failure.
        assertTrue(loaded, loaded.startsWith("https://docs.google.com/gview?embedded=true&url="))
        // getQueryParameter decodes the parameter, and the test then fetches the PDF from the stub
        // server itself.
        val pdf = URL(Uri.parse(loaded).getQueryParameter("url")).readText()
        // The check needs the PDF header and a text operator that draws the document's name, which
        // proves the server served this document.
        assertTrue(pdf.startsWith("%PDF-") && pdf.contains("(EMT Skill Sheet) Tj"))
    }

    @Test
    fun theStateOfficeAndTheExamCoordinatorSeeTheirOwnDocuments() {
        var activity = signIn("stateofficer", "State#2026", "STATE_EMS_OFFICE_DASHBOARD")
        UserSteps.tapText(activity, "State Forms")
        assertTrue(AppHost.idleUntil { title(activity) == "State Forms" })
        // The comparison is exact, so any extra document row in this role's list fails the test.
        assertEquals(listOf("State Forms", "Info", "Back", "State Licensure Guide", "Reciprocity Form"), AppHost.visibleTexts(UserSteps.topScreen(activity)))

        // The session is held in UserSession across activities, so the test logs out there before
        // it launches again for the second role.
        UserSession.logout()
        activity = AppHost.launch()
        UserSteps.signIn(activity, "examcoordinator", "Exam#2026")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "EXAM_COORDINATOR_DASHBOARD") != null })
        UserSteps.tapText(activity, "Exam Coordinator Manuals")
        assertTrue(AppHost.idleUntil { title(activity) == "Exam Coordinator Manuals" })
        UserSteps.tapText(activity, "Test Site Manual")
        assertTrue(AppHost.idleUntil { title(activity) == "Test Site Manual" })
    }

    private fun signIn(username: String, password: String, tag: String): MainActivity {
        val activity = AppHost.launch()
        UserSteps.signIn(activity, username, password)
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, tag) != null })
        UserSteps.dismissNotification(activity)
        return activity
    }

    private fun title(activity: MainActivity): String? =
        UserSteps.topScreen(activity).findViewById<TextView>(R.id.navigationBarTitle)?.text?.toString()
}
