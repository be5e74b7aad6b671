/*
 * Drives a provider's recertification through the real activity under an ActivityController and
 * checks each result both on screen and in the server state's JSON. Screens are found by fragment
 * tag and text: screen polls until the text shows, scrolling every list a bit per poll, and tapIn
 * climbs from the matching text view to the nearest clickable parent. signIn must run before any
 * helper, since it sets the controller that activity reads. The JSON checks read the signed-in
 * user's recertApplication object through application and stepStatus. Some tests hold or change
 * server.state before signing in to shape the replies.
 */
package org.garrania.android.recertification

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uiactivities.MainActivity
import org.garrania.stubs.server.arr
import org.garrania.stubs.server.int
import org.garrania.stubs.server.obj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * A provider's recertification application, driven from the dashboard and the application's steps
 * screen; each job's answer shows on screen and its change in the stand-in server's state.
 */
class RecertificationApplicationTest : AppTest() {

    /**
     * Set by signIn; a helper that touches activity before signIn throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Read through the controller on every use, so after recreate() it returns the rebuilt
     * activity.
     */
    private val activity: MainActivity get() = controller.get()

    private val dashboard = "MY_CERTIFICATION_DASHBOARD"
    private val steps = "APPLICATION_STEPS_FRAGMENT"

    private fun signIn(username: String, password: String) {
        controller = AppHost.start()
        UserSteps.signIn(activity, username, password)
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, dashboard) != null })
    }

    /** Signs in and opens the application's steps from the dashboard's APPLICATION button. */
    private fun openApplication(username: String, password: String) {
        signIn(username, password)
        tap(dashboard, "APPLICATION")
        screen(steps, "EMT Application")
    }

    /** The view of the screen added under [tag], once it shows [text] (scrolling to it, as a user does). */
    private fun screen(tag: String, text: String): View {
        // Each call either returns the fragment's root, once the text is present, or scrolls once
        // and returns null. Repeated polls by idleUntil therefore sweep down through the lists
        // until the text comes into view.
        val shown = {
            activity.supportFragmentManager.findFragmentByTag(tag)?.view?.let { root -> if (find(root, text) != null) root else { scroll(root); null } }
        }
        assertTrue("no \"$text\" on $tag among ${AppHost.screenTexts(activity)}", AppHost.idleUntil { shown() != null })
        // Called again to get the root, which the successful poll just proved contains the text.
        return shown()!!
    }

    /** Taps the visible [label] on the screen under [tag] (its nearest tappable view), once it shows. */
    private fun tap(tag: String, label: String) = tapIn(screen(tag, label), label)

    private fun tapIn(root: View, label: String) {
        var view = find(root, label)
        // Climbs from the matching text view until a view with a click listener is reached, for
        // example a row whose label has no listener of its own. If no text matches or no parent is
        // clickable, view is null and the !! below fails the test.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        UserSteps.tap(view!!)
        // Idling the main looper runs the work the tap posted before the test's next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps [label] on the dialog on screen. */
    private fun answerDialog(label: String) {
        // The dialog is searched through its window's decor view, because dialog views are not
        // under any fragment's root.
        assertTrue(AppHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        tapIn(ShadowDialog.getLatestDialog().window!!.decorView, label)
    }

    /** Scrolls each list and scroll view under [view] half a page down, or back to its top once at the bottom. */
    private fun scroll(view: View) {
        // A hidden view is skipped along with all its children.
        if (!view.isShown) return
        if (view is ScrollView || view is RecyclerView) {
            // Moves half a view height per call; with a height of 800, each poll moves 400 down
            // until the bottom, then the view goes back to the top and the next sweep begins.
            if (view.canScrollVertically(1)) view.scrollBy(0, view.height / 2)
            else if (view is RecyclerView) view.scrollToPosition(0) else view.scrollTo(0, 0)
        }
        // Recursion reaches lists nested inside other views.
        if (view is ViewGroup) (0 until view.childCount).forEach { scroll(view.getChildAt(it)) }
    }

    /**
     * Depth-first search for the first visible TextView whose whole text equals label; a Button is
     * a TextView, so button captions match too, but partial text does not.
     */
    private fun find(view: View, label: String): View? = when {
        !view.isShown -> null
        view is TextView -> view.takeIf { it.text.toString() == label }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), label) }
        else -> null
    }

    /**
     * The !! fails the test when the user is not in the server state.
     */
    private fun application(username: String): JsonObject = server.state.userByName(username)!!.obj("recertApplication")

    /**
     * first throws NoSuchElementException when no step has that typeId.
     */
    private fun stepStatus(username: String, type: Int): Int =
        application(username).arr("steps").map { it.asJsonObject }.first { it.int("typeId") == type }.int("statusId")

    private fun waitFor(what: String, done: () -> Boolean) = assertTrue(what, AppHost.idleUntil(done = done))

    @Test
    fun theApplicationListsItsStepsAndEachStepOpensItsScreen() {
        openApplication("provider", "Provider#2026")
        screen(steps, "1/7 COMPLETED")
        screen(steps, "Terms of Certification")

        tap(steps, "CPR Expiration Date")
        screen("ALERT_FRAGMENT", "Enter the expiration date of your CPR card.")
        // Closing the alert puts the steps screen back on top for the next tap.
        activity.supportFragmentManager.popBackStackImmediate()

        tap(steps, "Legal Pathway & Criminal Convictions")
        screen("CRIMINAL_FRAGMENT", "None of the above.")
    }

    @Test
    fun theAuditBannerOpensTheAuditText() {
        openApplication("recertsubmitted", "Submitted#2026")
        screen(steps, "Your education is being audited.")
        // The audit banner is tapped by its layout id rather than by a text label.
        UserSteps.tap(screen(steps, "Under Audit").findViewById(R.id.audit_layout))
        waitFor("the audit text opens") { activity.supportFragmentManager.findFragmentByTag("HTML_VIEWER_FRAGMENT")?.isAdded == true }
    }

    @Test
    fun theWorkforceSurveyIsAnsweredAndSavedAndTheStepCompletes() {
        openApplication("provider", "Provider#2026")
        tap(steps, "Profile & Workforce Information")
        screen("EMS_SERVICE_FRAGMENT", "Associate's Degree")
        tap("EMS_SERVICE_FRAGMENT", "0/3 Completed")

        val survey = "PRIMARY_EMPLOYER_FRAGMENT"
        tap(survey, "1")
        tap(survey, "Next")
        tap(survey, "Fire department")
        tap(survey, "Next")
        tap(survey, "20 to 40")
        // The Previous then Next round trip must not lose answers: after Finish, three responses
        // are still saved.
        tap(survey, "Previous")
        screen(survey, "Which best describes your primary EMS agency?")
        tap(survey, "Next")
        screen(survey, "3/3")
        tap(survey, "Finish")

        screen("EMS_SERVICE_FRAGMENT", "3/3 Completed")
        // The saved answer ids, in the order the questions were answered.
        assertEquals(listOf(2, 4, 8), application("provider").arr("workforceResponses").map { it.asJsonObject.int("answerId") })
        // The step whose typeId is 3 ends with statusId 1, the same value the legal and terms
        // steps reach below.
        assertEquals(1, stepStatus("provider", 3))
    }

    @Test
    fun theSurveyComesBackWhenTheDeviceIsTurnedAndBackReturnsToTheWorkforceSteps() {
        openApplication("provider", "Provider#2026")
        tap(steps, "Profile & Workforce Information")
        tap("EMS_SERVICE_FRAGMENT", "0/3 Completed")
        screen("PRIMARY_EMPLOYER_FRAGMENT", "1")
        // Turning the device recreates the activity, which rebuilds its screens from the saved state.
        controller.recreate()
        // screen looks the fragment up in the recreated activity, so the back button tapped is the
        // rebuilt one.
        UserSteps.tap(screen("PRIMARY_EMPLOYER_FRAGMENT", "1").findViewById(R.id.navigation_toolbar_back))
        waitFor("the survey closes") { activity.supportFragmentManager.findFragmentByTag("PRIMARY_EMPLOYER_FRAGMENT") == null }
        screen("EMS_SERVICE_FRAGMENT", "0/3 Completed")
    }

    @Test
    fun theHighestEducationComesBackWhenTheDeviceIsTurnedAndItsSaveShowsOnTheWorkforceSteps() {
        openApplication("provider", "Provider#2026")
        tap(steps, "Profile & Workforce Information")
        tap("EMS_SERVICE_FRAGMENT", "Associate's Degree")
        screen("HIGHEST_EDUCATION_FRAGMENT", "Bachelor's degree")
        // Turning the device recreates the activity, which rebuilds its screens from the saved state.
        controller.recreate()
        // The choice is made after recreate(), so Save sends what the rebuilt screen holds.
        tap("HIGHEST_EDUCATION_FRAGMENT", "Bachelor's degree")
        tap("HIGHEST_EDUCATION_FRAGMENT", "Save")
        waitFor("the education screen closes") { activity.supportFragmentManager.findFragmentByTag("HIGHEST_EDUCATION_FRAGMENT") == null }
        screen("EMS_SERVICE_FRAGMENT", "Bachelor's degree")
    }

    @Test
    fun theSurveyTurnedBeforeItsReplyIsHandledComesBackWithItsQuestion() {
        openApplication("provider", "Provider#2026")
        tap(steps, "Profile & Workforce Information")
        screen("EMS_SERVICE_FRAGMENT", "0/3 Completed")
        // Holding the server's state keeps the survey's reply back until the device is turned.
        synchronized(server.state) {
            // The tap's request waits on the held lock, so the recreate below happens before the
            // reply is handled.
            tap("EMS_SERVICE_FRAGMENT", "0/3 Completed")
            controller.recreate()
        }
        // The reply is handled only once the lock is released, and the rebuilt activity must still
        // open the survey on its first question.
        screen("PRIMARY_EMPLOYER_FRAGMENT", "How many EMS agencies do you work or volunteer for?")
    }

    @Test
    fun theSurveyIsNotSavedWithoutTheHighestEducation() {
        // The education is cleared before sign-in so that the app starts from a profile that has
        // none.
        server.state.userByName("provider")!!.obj("profile").add("highestEducation", JsonNull.INSTANCE)
        openApplication("provider", "Provider#2026")
        tap(steps, "Profile & Workforce Information")
        tap("EMS_SERVICE_FRAGMENT", "0/3 Completed")
        // Answering 0 makes Finish reachable on this screen without answering the other questions.
        tap("PRIMARY_EMPLOYER_FRAGMENT", "0")
        tap("PRIMARY_EMPLOYER_FRAGMENT", "Finish")

        waitFor("the missing education is shown") { UserSteps.alertMessage() == "Invalid Highest Level of Education" }
        // The refusal leaves nothing saved.
        assertEquals(0, application("provider").arr("workforceResponses").size())
    }

    @Test
    fun noneOfTheAboveWithItsAttestationCompletesTheLegalStep() {
        openApplication("provider", "Provider#2026")
        tap(steps, "Legal Pathway & Criminal Convictions")
        tap("CRIMINAL_FRAGMENT", "None of the above.")
        tap("CRIMINAL_FRAGMENT", "Agree")
        screen("CRIMINAL_FRAGMENT", "I attest that I have not been convicted of, or charged with, any crime and have had no disciplinary action since my last certification.")
        tap("CRIMINAL_FRAGMENT", "Submit")

        screen(steps, "2/7 COMPLETED")
        assertTrue(application("provider").get("hasCompletedLegalStatus").asBoolean)
        assertEquals(1, stepStatus("provider", 5))
    }

    @Test
    fun aConvictionTickedWithNoneOfTheAboveIsRefusedAndLeavesTheWebsite() {
        openApplication("provider", "Provider#2026")
        tap(steps, "Legal Pathway & Criminal Convictions")
        val criminal = screen("CRIMINAL_FRAGMENT", "None of the above.")
        assertFalse("Agree waits for a ticked statement", criminal.findViewById<View>(R.id.navigationBarAction).isEnabled)
        // A conviction is ticked along with None of the above, a combination the server refuses.
        tap("CRIMINAL_FRAGMENT", "I have been convicted of a felony.")
        tap("CRIMINAL_FRAGMENT", "None of the above.")
        tap("CRIMINAL_FRAGMENT", "Agree")
        tap("CRIMINAL_FRAGMENT", "Submit")

        screen("CRIMINAL_FRAGMENT", activity.getString(R.string.criminal_go_online))
        // The refused submission leaves the flag false and gives the legal step statusId 3 instead
        // of 1.
        assertFalse(application("provider").get("hasCompletedLegalStatus").asBoolean)
        assertEquals(3, stepStatus("provider", 5))
    }

    @Test
    fun eachAttestationIsApprovedAndTheTermsStepCompletes() {
        openApplication("provider", "Provider#2026")
        tap(steps, "Terms of Certification")
        val attestation = "ATTESTATION_FRAGMENT"
        screen(attestation, "I, Casey Provider, attest that I have met the requirements of the National Continued Competency Program.")
        tap(attestation, "Approve")
        screen(attestation, "Approved")
        tap(attestation, "Next")
        screen(attestation, "Attestation (2/2)")
        tap(attestation, "Approve")
        screen(attestation, "Approved")
        tap(attestation, "Done")

        screen(steps, "2/7 COMPLETED")
        // All attestations must be approved, not just the last one shown.
        assertTrue(application("provider").arr("applicationAttestation").all { it.asJsonObject.get("isApproved").asBoolean })
        assertEquals(1, stepStatus("provider", 6))
    }

    @Test
    fun theFeeStepPutsTheFeeInTheCartAndOpensTheCart() {
        openApplication("provider", "Provider#2026")
        tap(steps, "Payment")

        waitFor("the cart opens") { activity.supportFragmentManager.findFragmentByTag("CART")?.isAdded == true }
        val cart = server.state.userByName("provider")!!.obj("cart")
        // The cart item arrives after the cart opens, so its count is polled instead of asserted
        // once.
        waitFor("the fee is in the cart") { cart.arr("cartItems").size() == 1 }
        assertEquals("EMT Recertification Fee", cart.arr("cartItems")[0].asJsonObject.get("skuName").asString)
        // Doubles are compared within 0.001.
        assertEquals(25.0, cart.get("grandTotal").asDouble, 0.001)
    }

    @Test
    fun aFeeTheServerRefusesShowsItsErrorOverTheCart() {
        // Marking the fee as paid before sign-in makes the server refuse to add it to the cart.
        application("provider").addProperty("hasCompletedPayment", true)
        openApplication("provider", "Provider#2026")
        tap(steps, "Payment")

        waitFor("the cart opens") { activity.supportFragmentManager.findFragmentByTag("CART")?.isAdded == true }
        waitFor("the refusal is shown") { UserSteps.alertMessage()?.contains("This fee has already been paid.") == true }
        // Waiting for the loading screen to go keeps the count below from being read while a
        // request is still in flight.
        waitFor("the cart is loaded") { activity.supportFragmentManager.fragments.none { it.tag == "LOADING_SCREEN" } }
        assertEquals(0, server.state.userByName("provider")!!.obj("cart").arr("cartItems").size())
    }

    @Test
    fun submitConfirmsThenSubmitsAndTheScoringAsksForTheSkillsVerification() {
        signIn("recertready", "Ready#2026")
        tap(dashboard, "SUBMIT")
        answerDialog("Confirm")

        waitFor("the application is submitted") { application("recertready").int("applicationStatusId") == 3 }
        // The result is null both when SUBMIT is hidden and when the dashboard has no view.
        waitFor("SUBMIT is gone") { activity.supportFragmentManager.findFragmentByTag(dashboard)?.view?.let { find(it, "SUBMIT") } == null }
        tap(dashboard, "APPLICATION")
        screen(steps, "Training Officer Verification")
        assertEquals(2, stepStatus("recertready", 15))
    }

    @Test
    fun submittingFromTheStepsOpensTheSurveyAndAsksForARating() {
        openApplication("recertready", "Ready#2026")
        tap(steps, "Submit Application")
        answerDialog("Confirm")

        // peekNextStartedActivity leaves the intent in place, so started() can be read again
        // below.
        val started = { shadowOf(activity).peekNextStartedActivity() }
        waitFor("the survey opens") { started()?.dataString == "https://survey.example.org/recertification" }
        assertEquals(Intent.ACTION_VIEW, started()!!.action)
        waitFor("the rating is asked for") { UserSteps.alertMessage() == "If you enjoy using the app, would you take a moment to rate it?" }
        assertEquals(3, application("recertready").int("applicationStatusId"))
        screen(steps, "Training Officer Verification")
    }

    @Test
    fun aPendingAffiliationIsWarnedOfBeforeSubmitting() {
        // Marking the first affiliation as a request before sign-in makes the app warn before
        // submitting.
        server.state.userByName("recertready")!!.arr("affiliations")[0].asJsonObject.addProperty("isRequest", true)
        signIn("recertready", "Ready#2026")
        tap(dashboard, "SUBMIT")
        waitFor("the warning shows") { UserSteps.alertMessage() == activity.getString(R.string.we_noticed_pending) }
        // Proceed goes on with the submission despite the warning.
        answerDialog("Proceed")

        waitFor("the application is submitted") { application("recertready").int("applicationStatusId") == 3 }
    }

    @Test
    fun aPendingAffiliationIsWarnedOfBeforeSubmittingFromTheStepsAndTheStepsReload() {
        server.state.userByName("recertready")!!.arr("affiliations")[0].asJsonObject.addProperty("isRequest", true)
        openApplication("recertready", "Ready#2026")
        tap(steps, "Submit Application")
        waitFor("the warning shows") { UserSteps.alertMessage() == activity.getString(R.string.we_noticed_pending) }
        answerDialog("Proceed")

        waitFor("the application is submitted") { application("recertready").int("applicationStatusId") == 3 }
        screen(steps, "Training Officer Verification")
    }

    @Test
    fun anApplicationWithOpenStepsIsRefusedOnSubmit() {
        openApplication("provider", "Provider#2026")
        tap(steps, "Submit Application")
        answerDialog("Confirm")

        waitFor("the refusal is shown") { UserSteps.alertMessage()?.startsWith("Complete every step before submitting") == true }
        // The refused submission leaves applicationStatusId at 0.
        assertEquals(0, application("provider").int("applicationStatusId"))
    }

    @Test
    fun withdrawFromTheMoreMenuWithdrawsTheApplication() {
        openApplication("recertsubmitted", "Submitted#2026")
        // The toolbar button opens the More menu, which is added under the POPUP_MENU_FRAGMENT
        // tag.
        UserSteps.tap(screen(steps, "EMT Application").findViewById(R.id.navigation_toolbar_button))
        tap("POPUP_MENU_FRAGMENT", "Withdraw Application")
        answerDialog("Confirm")

        waitFor("the withdrawal is saved") { application("recertsubmitted").int("applicationStatusId") == 11 }
        // The dashboard offers SUBMIT again after the withdrawal.
        screen(dashboard, "SUBMIT")
        // screen is called on each poll, so the button is read from the steps view as it currently
        // is.
        waitFor("More is gone") { !screen(steps, "EMT Application").findViewById<View>(R.id.navigation_toolbar_button).isShown }
    }

    @Test
    fun becomeInactiveFromTheMoreMenuSettlesTheSkillsStep() {
        openApplication("recertsubmitted", "Submitted#2026")
        UserSteps.tap(screen(steps, "EMT Application").findViewById(R.id.navigation_toolbar_button))
        tap("POPUP_MENU_FRAGMENT", "Become Inactive")
        answerDialog("Confirm")

        // The skills step (typeId 15) is polled until the server gives it statusId 4.
        waitFor("the inactive request is scored") { stepStatus("recertsubmitted", 15) == 4 }
        assertTrue(application("recertsubmitted").get("isRequestingInActive").asBoolean)
        assertEquals(1, application("recertsubmitted").int("applicationStatusId"))
        waitFor("More is gone") { !screen(steps, "EMT Application").findViewById<View>(R.id.navigation_toolbar_button).isShown }
    }
}
