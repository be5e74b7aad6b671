/*
 * Drives the Contact us screens against the stub server that AppTest provides. Each test launches
 * MainActivity through AppHost and reaches the sign-in view or a dashboard with UserSteps. It then
 * taps visible labels and polls with AppHost.idleUntil until the server's text or the server's
 * stored state shows the result. The private helpers search only shown views: find walks children
 * from last to first to pick the topmost matching TextView, and tapText climbs from that view to
 * the nearest clickable ancestor. The field and type helpers find an input row by id in the last
 * fragment that holds it. Two tests also touch the server directly: one removes a policy before
 * launch, and one reads sentMessages after Send.
 */
package org.garrania.android.contact

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.google.gson.JsonObject
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.api.ConnectionStrings
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.uifragments.policy.PublicPolicy
import org.garrania.stubs.server.arr
import org.garrania.stubs.server.obj
import org.garrania.stubs.server.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Contact the registry, send it a message, read its policies, report a bug or ask for a feature. */
class ContactUsTest : AppTest() {

    /** Opens Contact us from the sign-in screen, then its Mail topic. */
    private fun openMailTopic(activity: MainActivity) {
        UserSteps.signInView(activity)
        tapText(activity, "Contact us")
        // The topic list fills in after Contact us opens, so the Mail label is polled for first;
        // the !! on the next line depends on this assertion.
        assertTrue(AppHost.idleUntil { find(activity.window.decorView, "Mail") != null })
        // The topic's row is tapped on its overlay, which lies over the topic's title.
        UserSteps.tap((find(activity.window.decorView, "Mail")!!.parent as View).findViewById(R.id.row_selected))
    }

    @Test
    fun aContactTopicFromTheServerOpensItsText() {
        val activity = AppHost.launch()
        openMailTopic(activity)

        // htmlShown reads the HTML last handed to a shown WebView, so the check matches the
        // topic's text as the server sent it.
        assertTrue(AppHost.idleUntil { htmlShown(activity)?.contains("PO Box 100") == true })
    }

    @Test
    fun aTopicsTextComesBackWhenTheDeviceIsTurned() {
        val controller = AppHost.start()
        openMailTopic(controller.get())
        // The text is confirmed before recreate, so the later check proves the text was restored
        // and not merely slow to load the first time.
        assertTrue(AppHost.idleUntil { htmlShown(controller.get())?.contains("PO Box 100") == true })
        // Turning the device recreates the activity, which rebuilds its screens from the saved state.
        controller.recreate()
        // After recreate, controller.get() returns the new activity, so htmlShown inspects the
        // rebuilt view tree.
        assertTrue(AppHost.idleUntil { htmlShown(controller.get())?.contains("PO Box 100") == true })
    }

    @Test
    fun aMessageReachesTheServerOnlyWithItsRequiredFields() {
        val activity = AppHost.launch()
        UserSteps.signInView(activity)
        tapText(activity, "Contact us")
        // The entry's label is a string resource, so it is read through getString rather than
        // written as a literal.
        val message = activity.getString(R.string.message_the_national_registry)
        assertTrue(AppHost.idleUntil { find(activity.window.decorView, message) != null })
        tapText(activity, message)
        // A condition that never holds turns idleUntil into a fixed wait of 300, which lets the
        // form settle before its fields are filled.
        AppHost.idleUntil(300) { false }
        // type finds the row by id and writes into that row's inner EditText; the message field is
        // left empty on purpose.
        type(activity, R.id.contact_email_full_name, "Casey Provider")
        type(activity, R.id.contact_email_email, "casey@example.org")
        type(activity, R.id.contact_email_phone, "6145550100")
        // The subject row opens its chooser through the button inside the row, not through the row
        // itself.
        UserSteps.tap(field(activity, R.id.contact_email_subject).findViewById(R.id.input_button_button))
        // This is a lambda, so each poll searches again; the list view only exists once the
        // chooser is up.
        val subjects = { activity.window.decorView.let { listViews(it) }.firstOrNull() }
        assertTrue(AppHost.idleUntil { subjects()?.adapter?.count == 10 })
        // Position 6, with id 6, is the subject the final assertion expects the server to receive
        // as Recertification.
        subjects()!!.performItemClick(null, 6, 6)
        AppHost.idleUntil(300) { false }

        tapText(activity, "Send")
        AppHost.idleUntil(300) { false }
        val error = field(activity, R.id.contact_email_message).findViewById<TextView>(R.id.input_text_error_text_view)
        // Send with an empty message shows the error under the message row.
        assertEquals("Message is required", error.text.toString())
        // The server has no stored message at this point, which shows the form was stopped on the
        // device.
        assertTrue(server.state.store.arr("sentMessages").isEmpty)

        type(activity, R.id.contact_email_message, "Please update my mailing address.")
        tapText(activity, "Send")
        // The send is asynchronous, so the test polls the server's store until a message appears.
        assertTrue(AppHost.idleUntil { !server.state.store.arr("sentMessages").isEmpty })
        // The list was empty before this Send, so index 0 is the message this test sent.
        val sent = server.state.store.arr("sentMessages")[0] as JsonObject
        assertEquals("Recertification", sent.str("subject"))
        assertEquals("Please update my mailing address.", sent.str("message"))
        assertEquals("casey@example.org", sent.str("email"))
    }

    @Test
    fun policiesShowTheServersText() {
        val activity = AppHost.launch()
        UserSteps.signInView(activity)
        tapText(activity, "Privacy policy")
        // The privacy text is served by the server, so the test waits for the loaded HTML to
        // contain it.
        assertTrue(AppHost.idleUntil { htmlShown(activity)?.contains("never sell it") == true })
    }

    @Test
    fun aPolicyTheServerCannotGiveIsReportedWithoutLeavingTheLoadingScreen() {
        // The privacy entry is removed from the server's reference data before launch, so the
        // policy request fails.
        server.state.reference.obj("policies").remove("privacy")
        val activity = AppHost.launch()
        UserSteps.signInView(activity)
        tapText(activity, "Privacy policy")
        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() == "Error Retrieving PublicPolicy" })
        // After the error, the PublicPolicy screen is still shown.
        assertTrue(activity.supportFragmentManager.fragments.any { it is PublicPolicy && it.view?.isShown == true })
        // No Loading fragment is left in the manager once the error alert is up.
        assertTrue(activity.supportFragmentManager.fragments.none { it is Loading })
    }

    @Test
    fun theMenuReportsABugByEmailToTheAppsSupportAddress() {
        val activity = AppHost.launch()
        // This is a full sign-in, unlike signInView, because the Report Bug entry is on the
        // dashboard menu.
        UserSteps.signIn(activity, "provider", "Provider#2026")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "MY_CERTIFICATION_DASHBOARD") != null })
        UserSteps.tapMenu(activity, "MY_CERTIFICATION_DASHBOARD", "Report Bug")
        // This is a lambda so that each poll searches the view tree again until the bug list is
        // shown.
        val bugs = { listViews(activity.window.decorView).firstOrNull() }
        assertTrue(AppHost.idleUntil { bugs() != null })
        // The first bug entry is picked, and the body check below reads the same index from
        // R.array.bugList.
        bugs()!!.performItemClick(null, 0, 0)
        AppHost.idleUntil(300) { false }

        // nextStartedActivity takes the intent the app started from the application's shadow; the
        // app does not leave the activity.
        val email = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email.action)
        // The mail has exactly one recipient, the address that ConnectionStrings.mobileEmail()
        // returns.
        assertEquals(ConnectionStrings.mobileEmail(), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        val bug = activity.resources.getStringArray(R.array.bugList)[0]
        // The body starts with the bug text, then a blank line, then the signed-in username.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("$bug\n\nUsername: provider"))
    }

    /**
     * The search covers the fragments from the last one back, so a row id that several screens
     * share resolves to the newest screen. last throws when no fragment has the id.
     */
    private fun field(activity: MainActivity, id: Int): View =
        activity.supportFragmentManager.fragments.last { it.view?.findViewById<View>(id) != null }.requireView().findViewById(id)

    /**
     * setText fills the field directly, without key events, and each row's editable part has the
     * shared id input_text_edit_text.
     */
    private fun type(activity: MainActivity, id: Int, text: String) {
        field(activity, id).findViewById<EditText>(R.id.input_text_edit_text).setText(text)
    }

    /**
     * The result is null until some shown WebView has been given HTML through loadDataWithBaseURL;
     * the first such WebView wins.
     */
    private fun htmlShown(activity: MainActivity): String? =
        webViews(activity.window.decorView).firstNotNullOfOrNull { shadowOf(it).lastLoadDataWithBaseURL?.data }

    private fun webViews(view: View): List<WebView> = when {
        // Pruning at a hidden view skips its whole subtree, so WebViews in hidden screens left in
        // the back stack are never searched.
        !view.isShown -> emptyList()
        view is WebView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun listViews(view: View): List<ListView> = when {
        // The same pruning keeps lists in hidden screens out of the result, so firstOrNull at a
        // call site picks a list that is on screen.
        !view.isShown -> emptyList()
        view is ListView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { listViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun tapText(activity: MainActivity, label: String) {
        var view: View? = find(activity.window.decorView, label)
        // On failure, the message lists the texts on screen.
        assertTrue("no $label among ${AppHost.screenTexts(activity)}", view != null)
        // Labels often sit inside a clickable row, so the search climbs parents until one has a
        // click listener. If none has one, view ends null and the !! below throws.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        UserSteps.tap(view!!)
        // The main looper is drained so that work posted by the tap runs before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The last (topmost) visible text [label] under [view]. */
    private fun find(view: View, label: String): View? = when {
        !view.isShown -> null
        // Matching is on the whole text, and buttons and edit fields count too because they are
        // TextViews.
        view is TextView -> view.takeIf { it.text.toString() == label }
        view is ViewGroup -> (0 until view.childCount).reversed().firstNotNullOfOrNull { find(view.getChildAt(it), label) }
        else -> null
    }

}
