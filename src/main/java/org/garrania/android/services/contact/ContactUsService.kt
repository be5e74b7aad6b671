/*
 * Gathers the app's contact channels: it fetches the contact page and posts a contact message over
 * Retrofit, builds email intents for bug reports, feature requests and file attachments, and
 * places phone calls. The network methods report back through success or completion callbacks and
 * onError. The last fetched page is kept in _page. Bug and feature emails share makeBody, which
 * adds the signed-in username and the app version from UserSession and DeviceService. Calling
 * needs the CALL_PHONE permission. Without it, call only starts the permission request, so the
 * caller has to call again once the permission is granted.
 */
package org.garrania.android.services.contact

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import java.io.File

import org.garrania.android.R
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.UserSession
import org.garrania.android.models.forms.Page
import org.garrania.android.models.forms.PageResponse
import org.garrania.android.models.publicmodels.ContactUsEmail
import org.garrania.android.services.DeviceService
import org.garrania.android.services.processorutils.CallAggregator
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.extensionfunctions.getFileProvidedUri
import org.garrania.android.utility.extensionfunctions.toHTML

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ContactUsService {
    /**
     * Holds the most recently fetched contact page and is replaced on each successful fetch. It is
     * only read back right after being set.
     */
    private var _page: Page? = null
    /**
     * Fixed HTML heading block, converted with toHTML, that becomes the text of attachment emails.
     */
    private const val cardEmail =
        "<h3 style=text-align:center;>The Acme Credential Board</h3><hr/><h4 style=text-align:center;>Acme CardFront</h4>"

    fun getContactUsPage(onSuccess: (page: Page) -> Unit = {}, onError: (String) -> Unit = {}) {
        RequestBuilders.Get.website.getContactUsPage()
            .enqueue(object : Callback<PageResponse> {
                override fun onFailure(call: Call<PageResponse>, t: Throwable) {
                    // When the throwable has no message, t.message.toString() yields the text
                    // "null".
                    onError(t.message.toString())
                }

                override fun onResponse(call: Call<PageResponse>, response: Response<PageResponse>) {
                    if (!response.isSuccessful || response.body() == null) {
                        response.errorBody()?.use { error ->
                            onError(error.string())
                        }
                        return
                    }
                    // The body is converted to a Page and cached before onSuccess receives it, so
                    // the `!!` on the next line cannot see null.
                    _page = response.body()!!.convertToPage()
                    onSuccess(_page!!)
                }
            })
    }

    fun contactUsEmail(email: ContactUsEmail, onComplete: () -> Unit = {}, onError: (String) -> Unit = {}) {
        val request = RequestBuilders.Post.mobile.sendEmail(body = RequestBuilders.requestBody(email))

        // The lambda ignores whatever CallAggregator passes to it and just calls onComplete.
        CallAggregator.getResponseBody(request, { onComplete() }, onError)
    }

    fun createBugEmail(subject: String, toEmail: String): Intent {
        return createEmail(makeBugBody(subject), "I Found A Bug!", toEmail)
    }

    fun createFeatureEmail(toEmail: String): Intent {
        return createEmail(makeFeatureBody(), "Request A Feature!", toEmail)
    }

    private fun createEmail(body: String, subject: String, toEmail: String): Intent {
        return createBaseEmail(toEmail)
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
    }

    fun createBaseEmail(address: String): Intent {
        // ACTION_SENDTO with a mailto: URI targets apps that handle mail addresses. The recipient
        // goes into EXTRA_EMAIL as a one-element array because that extra takes a string array.
        return Intent(Intent.ACTION_SENDTO)
            .setType("plain/text")
            .setData(Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
    }

    private fun makeFeatureBody() : String {
        return makeBody()
            .append("\n\nPlease describe the feature you would like to request in as much detail as you can:")
            .toString()
    }

    /**
     * For example, makeBody("App froze") gives "App froze\n\nUsername: u\nCurrent Version: v".
     * With the default empty subject, the text starts at "Username:" with no leading blank lines.
     */
    private fun makeBody(subject: String = "") : StringBuilder {
        return StringBuilder(subject)
            .append(if (subject.isBlank()) "" else "\n\n")
            .append("Username: ").append(UserSession.security.username)
            .append("\nCurrent Version: ").append(DeviceService.appVersionName())
    }

    private fun makeBugBody(subject: String) : String {
        return makeBody(subject)
            .append("\nDevice: ").append(DeviceService.agentForEmail())
            .append("\n\nPlease describe your bug in as much detail as you can:")
            .toString()
    }

    /**
     * Each file becomes a content URI through getFileProvidedUri. The list goes into EXTRA_STREAM,
     * and the chooser titled "Select Client" lets the user pick the mail app. With no files, the
     * stream list is empty.
     */
    fun createEmailWithAttachments(vararg f: File): Intent {
        val email = Intent(Intent.ACTION_SEND_MULTIPLE)
            .setType("message/rfc822")
            .putExtra(Intent.EXTRA_TEXT, cardEmail.toHTML())

        // Convert the files to uris
        val uris = f.map { file ->
            getFileProvidedUri(file)
        }

        // Create the chooser intent with the files attached
        return Intent.createChooser(
            email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
                .putExtra(Intent.EXTRA_SUBJECT, "Acme CardFront"), "Select Client"
        )
    }

    /**
     * Request code passed to requestPermissions. The activity's permission result handler can
     * match it to recognise the answer for the call permission.
     */
    const val PHONE_CALL_REQUEST_CODE = 3333

    fun call(activity: Activity, phone : String) {
        // Check if we have call phone permission
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestCallPermission(activity)
            // No call is placed on this invocation, even if the user grants the permission
            // afterwards.
            return
        }

        val callIntent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))

        // If no app handles ACTION_CALL, the exception is caught and the method returns with
        // nothing shown to the user.
        try {
            activity.startActivity(callIntent)
        } catch (e: ActivityNotFoundException) {}
    }

    private fun requestCallPermission(activity: Activity) {
        // Show the rationale when the system asks for one
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE))
            // The rationale alert and the system permission prompt can both appear, because the
            // request below runs whether or not the rationale was shown.
            showRationale(activity)

        // Request the permission from the system.
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CALL_PHONE), PHONE_CALL_REQUEST_CODE)
    }

    fun showRationale(activity: Activity) {
        AlertUtil.present(activity, R.string.call_permission_rationale_title, R.string.call_permission_rationale)
    }
}
