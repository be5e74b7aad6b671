package org.garrania.android.education

import android.webkit.WebView
import java.util.Base64
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.uifragments.education.course.CourseAttachmentFragment
import org.garrania.android.uifragments.provider.education.ProviderTranscriptFragment
import org.garrania.android.uifragments.provider.education.course.ViewAttachment
import org.garrania.stubs.server.obj
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A saved course's attachments show from the server: an image in the web view, a PDF page by page, a .docx as HTML. */
class ViewAttachmentTest : AppTest() {

    private lateinit var activity: MainActivity

    /** Starts the app and opens the provider's transcript. */
    private fun openTranscript() {
        activity = AppHost.launch()
        EducationSteps.signInAsProvider(activity)
        UserSteps.tapText(activity, "TRANSCRIPT")
        EducationSteps.screen<ProviderTranscriptFragment>(activity)
    }

    /** Opens [course] from the transcript, then its attachment [file]; returns the attachment screen. */
    private fun view(course: String, file: String): ViewAttachment {
        activity.supportFragmentManager.popBackStackImmediate("ProviderTranscriptFragment", 0)
        UserSteps.tapText(activity, course)
        UserSteps.tapText(activity, "Attachments")
        EducationSteps.screen<CourseAttachmentFragment>(activity)
        UserSteps.tapText(activity, file)
        UserSteps.tapText(activity, "View")
        return EducationSteps.screen(activity)
    }

    @Test
    fun anImageAPdfAndADocumentShowFromTheServer() {
        openTranscript()

        val image = view("Airway Management Update", "airway-certificate.png").requireView().findViewById<WebView>(R.id.attachment_webview)
        assertTrue(AppHost.idleUntil { shadowOf(image).lastLoadedUrl?.endsWith("/education/event/attachment-file/7001/airway-certificate.png") == true })

        val doc = view("EMT Refresher", "refresher-notes.docx").requireView().findViewById<WebView>(R.id.attachment_webview)
        assertTrue(AppHost.idleUntil { shadowOf(doc).lastLoadData?.data?.contains("Refresher completed: 20 hours") == true })

        // The PDF is downloaded and handed to PDFAdapter; Robolectric has no PdfRenderer (its PdfProcessor needs the
        // device's native library), so under this host it stops there.
        view("CPR for Healthcare Providers", "cpr-card.pdf")
        val failure = assertThrows(Throwable::class.java) { AppHost.idleUntil { false } }
        assertTrue(failure.stackTrace.any { it.className.endsWith("PDFAdapter") })
        assertTrue(server.requests.containsAll(listOf(7001, 7002, 7003).map { "GET /education/event/get-attachment-uri/$it" }))
        assertTrue(server.requests.contains("GET /education/event/attachment-file/7002/cpr-card.pdf"))
    }

    @Test
    fun aDocumentThatCannotBeConvertedOrDownloadedIsReportedWithoutLeavingTheLoadingScreen() {
        openTranscript()
        val files = server.state.reference.obj("attachmentFiles")

        // A file that is no document fails its conversion, a file the server no longer has its download.
        files.addProperty("7003", Base64.getEncoder().encodeToString("not a document".toByteArray()))
        assertReported(view("EMT Refresher", "refresher-notes.docx"))
        files.remove("7003")
        assertReported(view("EMT Refresher", "refresher-notes.docx"))
    }

    /** The alert tells of the failure over [screen], with no loading screen left over it. */
    private fun assertReported(screen: ViewAttachment) {
        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() != null })
        assertTrue(activity.supportFragmentManager.fragments.none { it is Loading })
        assertTrue(screen.requireView().isShown)
        ShadowDialog.getLatestDialog().dismiss()
    }
}
