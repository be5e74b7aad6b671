/*
 * Drives the My Certification dashboard as seeded users. The tests cover the header's
 * certification texts, the header a user without registrations gets, and the PrintPhoto screen
 * opened from a thumbnail, whose menu flips, saves, emails and prints a card or certificate.
 * PrintJobRecorder stands in for PrintManager.print and adds each job name to a shared list, which
 * the print test empties first. A picture is recognised by the colour at its centre, matched
 * against the single colour of each served image in pngColour. A save is checked by comparing the
 * bytes of the written file with the served image file. Storage access is granted, requested or
 * refused through Robolectric's shadows to reach each save path.
 */
package org.garrania.android.professional

import android.Manifest
import android.os.Environment
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.credentials.PrintPhoto
import org.garrania.stubs.server.obj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Robolectric runs no print service: this records the jobs the app hands to Android printing. */
@Implements(PrintManager::class)
class PrintJobRecorder {
    /**
     * The list lives in the companion because Robolectric creates the shadow instances itself, so
     * a test must clear it before counting jobs.
     */
    companion object {
        val jobs = mutableListOf<String>()
    }

    /**
     * Only the job name is kept and null is returned, so the app gets no PrintJob back to follow.
     */
    @Implementation
    fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        jobs.add(printJobName)
        return null
    }
}

/** The My Certification header, and the card and certificates it opens in PrintPhoto. */
@Config(shadows = [PrintJobRecorder::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CertificationTest : AppTest() {

    private fun signIn(username: String, password: String, dashboard: String): MainActivity {
        val activity = AppHost.launch()
        UserSteps.signIn(activity, username, password)
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, dashboard) != null })
        return activity
    }

    /**
     * The !! fails the test at once if no certification dashboard fragment is registered under
     * that tag.
     */
    private fun header(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentByTag("MY_CERTIFICATION_DASHBOARD")!!.requireView()

    /**
     * The last() takes the most recently added PrintPhoto, so an earlier one still in the fragment
     * list is never read.
     */
    private fun picture(activity: MainActivity) = activity.supportFragmentManager.fragments
        .filterIsInstance<PrintPhoto>().last().requireView().findViewById<ImageView>(R.id.picture)

    /** The colour at the middle of the picture once it shows a bitmap, or null before. */
    private fun pictureColour(activity: MainActivity): Int? =
        (picture(activity).drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }

    /** The one colour of each picture in stubs/server/data/printing. */
    private fun pngColour(name: String): Int = mapOf(
        "card-front" to Color.rgb(30, 80, 160), "card-back" to Color.rgb(90, 100, 110),
        "provisional-certificate" to Color.rgb(230, 140, 40), "certificate" to Color.rgb(240, 225, 180)).getValue(name)

    /** Taps the thumbnail titled [title] on the dashboard, and waits for its picture. */
    private fun openThumbnail(activity: MainActivity, title: String, picture: String) {
        val list = header(activity).findViewById<RecyclerView>(R.id.credentialImageRecyclerView)
        // The rows may not be bound yet, so the test polls the list's visible texts before it
        // searches the children.
        assertTrue(AppHost.idleUntil { AppHost.visibleTexts(list).contains(title) })
        // Only attached children are searched, so the title must be among the rows currently laid
        // out; first() throws otherwise.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.credentialTitle).text == title }
        UserSteps.tap(row.findViewById<Button>(R.id.credentialImageButton))
        // The open is confirmed by the centre pixel, for example rgb(30, 80, 160) once the card
        // front has loaded.
        assertTrue(AppHost.idleUntil { pictureColour(activity) == pngColour(picture) })
    }

    /**
     * Opens PrintPhoto's navigation-bar menu, waits until [option] is visible in that screen, then
     * taps it by its text.
     */
    private fun more(activity: MainActivity, option: String) {
        val photo = activity.supportFragmentManager.fragments.filterIsInstance<PrintPhoto>().last().requireView()
        UserSteps.tap(photo.findViewById<View>(R.id.navigationBarAction))
        assertTrue(AppHost.idleUntil { AppHost.visibleTexts(photo).contains(option) })
        UserSteps.tapText(photo, option)
    }

    /**
     * Clicks a button of the latest AlertDialog, then lets 200 ms pass with a never-true condition
     * so the click's work runs before the next check.
     */
    private fun answerDialog(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        AppHost.idleUntil(200) { false }
    }

    @Test
    fun aCertifiedProvidersHeaderShowsTheirCertificationFromSignIn() {
        val activity = signIn("provider", "Provider#2026", "MY_CERTIFICATION_DASHBOARD")

        val expected = listOf("Casey Provider", "EMT", "E1234567", "04/01/2025 - 03/31/2027",
            "Provisional Paramedic Certification", "07/15/2026", "card-front.png", "certificate.png", "provisional-certificate.png")
        // This wait's result is ignored; the assertion below repeats the check with the visible
        // texts as its message, so a failure shows what was on screen.
        AppHost.idleUntil { AppHost.visibleTexts(header(activity)).containsAll(expected) }
        val texts = AppHost.visibleTexts(header(activity))
        assertTrue(texts.toString(), texts.containsAll(expected))
    }

    @Test
    fun aUserWithoutRegistrationsSeesTheCandidateHeader() {
        val activity = signIn("candidate", "Candidate#2026", "CANDIDATE_DASHBOARD")
        UserSteps.tapMenu(activity, "CANDIDATE_DASHBOARD", "My Certification")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "MY_CERTIFICATION_DASHBOARD") != null })

        AppHost.idleUntil { AppHost.visibleTexts(header(activity)).contains(activity.getString(R.string.not_certified)) }
        val texts = AppHost.visibleTexts(header(activity))
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.not_certified)))
        // A user without registrations sees neither the level label nor the thumbnail list.
        assertFalse(header(activity).findViewById<View>(R.id.levelLabel).isShown)
        assertFalse(header(activity).findViewById<View>(R.id.credentialImageRecyclerView).isShown)
    }

    @Test
    fun theCardFlipsAndIsSavedEmailedAndPrinted() {
        // The recorder is shared across tests, so it is emptied before this test's single print is
        // counted.
        PrintJobRecorder.jobs.clear()
        val activity = signIn("provider", "Provider#2026", "MY_CERTIFICATION_DASHBOARD")
        // With write access already granted, Save goes straight to writing the file instead of
        // asking for access.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        openThumbnail(activity, "card-front.png", "card-front")

        more(activity, "Flip")
        assertTrue(AppHost.idleUntil { pictureColour(activity) == pngColour("card-back") })

        more(activity, "Save")
        answerDialog(AlertDialog.BUTTON_POSITIVE)
        // The file name follows the side being shown, so after the flip the back's file is
        // expected.
        val saved = File(Environment.getExternalStorageDirectory(), "Download/NREMT_Card_Back.jpeg")
        assertEquals("File Saved", ShadowToast.getTextOfLatestToast())
        // Bytes equal to the served PNG show that the picture is stored exactly as downloaded,
        // despite the .jpeg name.
        assertTrue(saved.readBytes().contentEquals(File("stubs/server/data/printing/card-back.png").readBytes()))
        // A second Save of the same side finds the existing file and shows a different toast
        // instead of writing it again.
        more(activity, "Save")
        answerDialog(AlertDialog.BUTTON_POSITIVE)
        assertEquals("File already saved", ShadowToast.getTextOfLatestToast())

        more(activity, "Email")
        // The nextStartedActivity call takes the intent the app started, which here is a chooser
        // wrapping the email intent.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.action)
        val files = email.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Every attached Uri carries the app's file provider authority, and both sides are
        // attached, front first and then back.
        assertEquals(listOf("org.garrania.android.fileprovider"), files.map { it.authority }.distinct())
        assertEquals(listOf("NREMT_Card_Front.jpeg", "NREMT_Card_Back.jpeg"), files.map { it.lastPathSegment })

        more(activity, "Print")
        // Exactly one print job, named Print, reaches PrintManager.
        assertEquals(listOf("Print"), PrintJobRecorder.jobs)
        // Both sides were fetched from the server's printing endpoint at some point in the test.
        assertTrue(server.requests.containsAll(listOf("GET /mobile/printing/card-front", "GET /mobile/printing/card-back")))
    }

    @Test
    fun aCardWhoseFrontFailedToLoadShowsItsFrontWhenFlippedBack() {
        val activity = signIn("provider", "Provider#2026", "MY_CERTIFICATION_DASHBOARD")
        // While the server holds no registration for the user, it has no card side to print.
        val details = server.state.userByName("provider")!!.obj("account").obj("certificationDetails")
        // The original array is kept so it can be put back once the failed open has been seen.
        val registrations = details.get("registrations")
        // JsonObject.add replaces the existing registrations member in the server's live state
        // with an empty array.
        details.add("registrations", com.google.gson.JsonArray())
        val list = header(activity).findViewById<RecyclerView>(R.id.credentialImageRecyclerView)
        assertTrue(AppHost.idleUntil { AppHost.visibleTexts(list).contains("card-front.png") })
        UserSteps.tap((0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.credentialTitle).text == "card-front.png" }.findViewById<Button>(R.id.credentialImageButton))
        // With no registration, opening the front ends in an alert rather than a picture.
        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() != null })
        ShadowDialog.getLatestDialog().dismiss()
        // Putting the registrations back lets the later flips load each side from the server.
        details.add("registrations", registrations)

        more(activity, "Flip")
        assertTrue(AppHost.idleUntil { pictureColour(activity) == pngColour("card-back") })
        // Flipping back must show the front, even though its first load failed.
        more(activity, "Flip")
        assertTrue(AppHost.idleUntil { pictureColour(activity) == pngColour("card-front") })
    }

    @Test
    fun theProvisionalCertificateShowsAndAFirstSaveAsksForStorageAccessThenExplainsWhy() {
        val activity = signIn("provider", "Provider#2026", "MY_CERTIFICATION_DASHBOARD")
        openThumbnail(activity, "provisional-certificate.png", "provisional-certificate")
        // The provisional certificate's title string is searched for in the whole window, not only
        // inside PrintPhoto.
        assertTrue(AppHost.visibleTexts(activity.window.decorView).contains(activity.getString(R.string.my_prov_certificate)))

        more(activity, "Save")
        answerDialog(AlertDialog.BUTTON_POSITIVE)
        // Without access, the first Save asks Android for write access and shows no alert.
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), shadowOf(activity).lastRequestedPermission?.requestedPermissions?.toList())
        assertEquals(null, UserSteps.alertMessage())

        // Once Android says the user should be told why, Save explains instead of asking again.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
        more(activity, "Save")
        answerDialog(AlertDialog.BUTTON_POSITIVE)
        assertEquals(activity.getString(R.string.write_permission_rationale), UserSteps.alertMessage())
        // Neither Save wrote the file, because access was never granted.
        assertFalse(File(Environment.getExternalStorageDirectory(), "Download/NREMT_Provisional_Certificate.jpeg").exists())
    }

    @Test
    fun aSaveThatAskedForStorageAccessSavesTheCardOnceGranted() {
        val activity = signIn("provider", "Provider#2026", "MY_CERTIFICATION_DASHBOARD")
        openThumbnail(activity, "card-front.png", "card-front")

        more(activity, "Save")
        answerDialog(AlertDialog.BUTTON_POSITIVE)
        // The request the app made is kept so it can be answered with its own code and permissions
        // below.
        val asked = shadowOf(activity).lastRequestedPermission
        // The user allows it in the system prompt, whose answer Android hands to the activity.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Handing back the request's own code and permissions lets the activity match the answer
        // to the pending save, which it then completes.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // A fixed 200 ms wait lets the save finish before the toast is read.
        AppHost.idleUntil(200) { false }
        assertEquals("File Saved", ShadowToast.getTextOfLatestToast())
        val saved = File(Environment.getExternalStorageDirectory(), "Download/NREMT_Card_Front.jpeg")
        assertTrue(saved.readBytes().contentEquals(File("stubs/server/data/printing/card-front.png").readBytes()))
    }

    @Test
    fun theCertificateIsSavedUnderItsOwnName() {
        val activity = signIn("provider", "Provider#2026", "MY_CERTIFICATION_DASHBOARD")
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        openThumbnail(activity, "certificate.png", "certificate")

        more(activity, "Save")
        answerDialog(AlertDialog.BUTTON_POSITIVE)
        assertEquals("File Saved", ShadowToast.getTextOfLatestToast())
        // The certificate is saved under its own name, unlike the names given to the card sides.
        val saved = File(Environment.getExternalStorageDirectory(), "Download/Certificate.jpeg")
        assertTrue(saved.readBytes().contentEquals(File("stubs/server/data/printing/certificate.png").readBytes()))
    }
}
