package org.garrania.android.education

import androidx.appcompat.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import java.io.File
import org.garrania.android.AppHost
import org.garrania.android.UserSteps
import org.garrania.android.uiactivities.MainActivity
import org.garrania.stubs.server.StubServer
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog

/** What the provider does on the education screens, and what the tests read off them and the server. */
object EducationSteps {

    /** Signs in as the seed provider and waits for the My Certification dashboard. */
    fun signInAsProvider(activity: MainActivity) {
        UserSteps.signIn(activity, "provider", "Provider#2026")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "MY_CERTIFICATION_DASHBOARD") != null })
    }

    /** The topmost screen of type [T], once it is up. */
    inline fun <reified T : Fragment> screen(activity: MainActivity): T {
        val top = { activity.supportFragmentManager.fragments.lastOrNull { it is T && it.view != null } as T? }
        assertTrue("no ${T::class.simpleName} among ${activity.supportFragmentManager.fragments}", AppHost.idleUntil { top() != null })
        return top()!!
    }

    /** Taps the button labelled [label] of the alert on screen. */
    fun tapAlertButton(label: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val button = listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL)
            .map { dialog.getButton(it) }.first { it != null && it.text.toString() == label }
        UserSteps.tap(button)
    }

    /** The provider's course called [name] in the server's state, or null. */
    fun course(server: StubServer, name: String): JsonObject? =
        server.state.userById(1001)!!.getAsJsonArray("courses").map { it.asJsonObject }.firstOrNull { it.get("eventName").asString == name }
}

/**
 * The files a document picker offers, as a content provider on the device would serve them:
 * content://org.garrania.test.files/<name>, with their names and types.
 */
class PickedFiles : ContentProvider() {
    companion object {
        const val AUTHORITY = "org.garrania.test.files"
        val files = mutableMapOf<String, Pair<String, ByteArray>>()
        fun uri(name: String): Uri = Uri.parse("content://$AUTHORITY/$name")
    }

    override fun onCreate() = true
    override fun getType(uri: Uri) = files[uri.lastPathSegment]?.first
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = File.createTempFile("picked", null).apply { writeBytes(files[uri.lastPathSegment]!!.second); deleteOnExit() }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
}
