package org.garrania.android.account

import android.view.View
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.account.creation.AccountCreationAddressFragment
import org.garrania.android.uifragments.account.creation.AccountCreationBirthdateFragment
import org.garrania.android.uifragments.account.creation.AccountCreationCredentialsFragment
import org.garrania.android.uifragments.account.creation.AccountCreationEmailFragment
import org.garrania.android.uifragments.account.creation.AccountCreationNameFragment
import org.garrania.android.uifragments.account.creation.AccountCreationPhoneFragment
import org.garrania.android.uifragments.account.creation.AccountCreationRoleFragment
import org.garrania.android.uifragments.account.creation.AccountCreationSsnFragment
import org.garrania.android.uifragments.account.creation.AccountCreationVerifyEmailFragment
import org.garrania.android.uifragments.account.creation.AccountCreationVerifyStateFragment
import org.garrania.android.uifragments.login.SignIn
import org.garrania.stubs.server.emailCode
import org.garrania.stubs.server.int
import org.garrania.stubs.server.obj
import org.garrania.stubs.server.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test


/** Sign in → Create account walks the ten steps of the wizard; the new login then signs in. */
class CreateAccountTest : AppTest() {

    /** The step of class [step] once the wizard shows it. */
    private fun step(activity: MainActivity, step: Class<*>): View {
        // Every step shares the one tag, so the class check tells which step shows; any other
        // class yields null and the wait goes on.
        val shown = { activity.supportFragmentManager.findFragmentByTag("ACCOUNT_CREATION_WIZARD")?.takeIf { step.isInstance(it) }?.view }
        assertTrue("no ${step.simpleName} among ${AppHost.screenTexts(activity)}", AppHost.idleUntil { shown() != null })
        // The view is read again through shown; the tests compare it with === to prove the wizard
        // stayed on the same fragment.
        return shown()!!
    }

    /** Types [texts] into the fields of [view] by id, then taps Continue. */
    private fun fill(view: View, vararg texts: Pair<Int, String>) {
        // With no pairs, as for the role, state and birthdate steps, this is just a Continue tap.
        for ((id, text) in texts) view.findViewById<EditText>(id).setText(text)
        UserSteps.tap(view.findViewById(R.id.account_creation_continue_button))
    }

    /** The message the step [view] shows in its error text, or null while it shows none. */
    private fun error(view: View): String? =
        view.findViewById<TextView>(R.id.account_creation_error_textview).takeIf { it.isShown }?.text?.toString()

    /** Starts the wizard from the sign-in screen, creates the login [username] and verifies its e-mail; returns the Name step. */
    private fun startAccount(activity: MainActivity, username: String, refusals: Boolean = false): View {
        // Waits for the sign-in screen so Create account is there to tap.
        UserSteps.signInView(activity)
        UserSteps.tapText(activity, "Create account")
        val credentials = step(activity, AccountCreationCredentialsFragment::class.java)
        if (refusals) {
            // provider is a login the server already has, as the last test's count of one
            // confirms, so this attempt must be refused before the real name is tried.
            fill(credentials, R.id.account_creation_username_input_edittext to "provider", R.id.account_creation_password_input_edittext to "Jordan#2026")
            assertTrue(AppHost.idleUntil { error(credentials) == "The username provider is already taken." })
        }
        fill(credentials, R.id.account_creation_username_input_edittext to username, R.id.account_creation_password_input_edittext to "Jordan#2026")
        fill(step(activity, AccountCreationEmailFragment::class.java), R.id.account_creation_email_input_edittext to "jordan@example.org")
        val verify = step(activity, AccountCreationVerifyEmailFragment::class.java)
        assertEquals("A verification code was sent to jordan@example.org", verify.findViewById<TextView>(R.id.account_creation_verify_email_textview).text.toString())
        if (refusals) {
            // The server's code for this user and address is read from its state. Adding one
            // modulo 1,000,000 and padding to six digits always gives a different code, e.g.
            // 999999 becomes 000000.
            val code = server.emailCode(server.state.userByName(username)!!.int("userId"), "jordan@example.org")!!
            fill(verify, R.id.account_creation_email_code_edittext to "%06d".format((code.toInt() + 1) % 1_000_000))
            assertTrue(AppHost.idleUntil { error(verify) == "The verification code is not valid. Check it, or send a new code." })
            // === shows the wizard kept the same Verify Email fragment rather than moving on or
            // rebuilding it.
            assertTrue(step(activity, AccountCreationVerifyEmailFragment::class.java) === verify)
            UserSteps.tap(verify.findViewById(R.id.account_creation_send_code_button))
            val sent = verify.findViewById<TextView>(R.id.account_creation_verify_email_textview)
            assertTrue(AppHost.idleUntil { sent.text.toString() == "A new verification code was sent to jordan@example.org" })
        }
        // The code is fetched again after any resend, so it matches what the server now holds.
        fill(verify, R.id.account_creation_email_code_edittext to server.emailCode(server.state.userByName(username)!!.int("userId"), "jordan@example.org")!!)
        return step(activity, AccountCreationNameFragment::class.java)
    }

    /** Jordan Rivera's new account, typed through the steps up to the date of birth. */
    private fun toBirthdate(activity: MainActivity): View {
        fill(startAccount(activity, "jordan.rivera"),
            R.id.account_creation_first_name_edittext to "Jordan", R.id.account_creation_last_name_edittext to "Rivera")
        fill(step(activity, AccountCreationPhoneFragment::class.java), R.id.account_creation_phone_edittext to "6145550199")
        val role = step(activity, AccountCreationRoleFragment::class.java)
        // Picks the EMS Provider box by its label among the roles layout's children, each cast to
        // CheckBox; first throws if no child carries that label.
        UserSteps.tap(role.findViewById<View>(R.id.account_creation_roles_layout).let { roles ->
            (0 until (roles as android.view.ViewGroup).childCount).map { roles.getChildAt(it) as CheckBox }.first { it.text == "EMS Provider" }
        })
        fill(role)
        // The Verify State step takes no input here, only a Continue tap.
        fill(step(activity, AccountCreationVerifyStateFragment::class.java))
        fill(step(activity, AccountCreationSsnFragment::class.java), R.id.account_creation_ssn_edittext to "123456789")
        return step(activity, AccountCreationBirthdateFragment::class.java)
    }

    @Test
    fun aNewAccountIsCreatedStepByStepAndSignsIn() {
        val activity = AppHost.launch()
        val birthdate = toBirthdate(activity)
        // DatePicker months count from zero, so 5 is June, stored below as 1990-06-15T00:00:00.
        birthdate.findViewById<DatePicker>(R.id.account_creation_birthdate_datepicker).updateDate(1990, 5, 15)
        fill(birthdate)
        val address = step(activity, AccountCreationAddressFragment::class.java)
        address.findViewById<Spinner>(R.id.account_creation_country_spinner).setSelection(0)
        // Runs the looper for 200 ms so the country selection settles before the state is chosen;
        // the second pause does the same before the address is typed.
        AppHost.idleUntil(200) { false }
        address.findViewById<Spinner>(R.id.account_creation_state_spinner).setSelection(1)
        AppHost.idleUntil(200) { false }
        fill(address, R.id.account_creation_street_edittext to "12 Elm St", R.id.account_creation_city_edittext to "Columbus",
            R.id.account_creation_postal_code_edittext to "43215")

        // The wizard's tag leaving the fragment manager marks the end of the run; only then is the
        // server's record read.
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag("ACCOUNT_CREATION_WIZARD") == null })
        val user = server.state.userByName("jordan.rivera")!!
        val profile = user.obj("profile")
        assertEquals("Rivera", profile.obj("name").str("lastName"))
        assertEquals(true, profile.obj("primaryEmail").get("isVerified").asBoolean)
        // The ten digits typed come back formatted: 6145550199 becomes (614) 555-0199.
        assertEquals("(614) 555-0199", profile.obj("primaryPhoneNumber").str("number"))
        // Only the last four digits of 123456789 survive in the masked form.
        assertEquals("***-**-6789", profile.str("maskedSsn"))
        assertEquals("1990-06-15T00:00:00", profile.str("birthDate"))
        assertEquals("12 Elm St, Columbus, OH 43215", profile.obj("address").str("oneLineAddress"))
        assertEquals("[23]", user.get("permissions").toString())

        // signIn first waits for the sign-in screen, so this also checks that the wizard hands
        // back to it.
        UserSteps.signIn(activity, "jordan.rivera", "Jordan#2026")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "MY_CERTIFICATION_DASHBOARD") != null })
        // The dashboard's header shows the whole name.
        val name = activity.supportFragmentManager.findFragmentByTag("MY_CERTIFICATION_DASHBOARD")!!.requireView().findViewById<TextView>(R.id.nameLabel)
        // The header name is waited for, since it may fill in after the title shows; the message
        // carries the text seen.
        assertTrue(name.text.toString(), AppHost.idleUntil { name.text.toString() == "Jordan Rivera" })
    }

    @Test
    fun aStepComesBackWhenTheDeviceIsTurnedAndTheWizardGoesOn() {
        // Uses the controller rather than launch so recreate() can rebuild the activity; each
        // lookup goes through controller.get() to reach the current one.
        val controller = AppHost.start()
        UserSteps.signInView(controller.get())
        UserSteps.tapText(controller.get(), "Create account")
        fill(step(controller.get(), AccountCreationCredentialsFragment::class.java),
            R.id.account_creation_username_input_edittext to "jordan.rivera", R.id.account_creation_password_input_edittext to "Jordan#2026")
        // Waiting for the Email step before recreating ensures the credentials step has finished.
        step(controller.get(), AccountCreationEmailFragment::class.java)
        // Turning the device recreates the activity, which rebuilds its screens from the saved state.
        controller.recreate()
        val email = step(controller.get(), AccountCreationEmailFragment::class.java)
        // The toolbar title shows the rebuilt step came back with its title, not just its class.
        assertEquals("Email", email.findViewById<TextView>(R.id.navigation_toolbar_title).text.toString())
        fill(email, R.id.account_creation_email_input_edittext to "jordan@example.org")
        step(controller.get(), AccountCreationVerifyEmailFragment::class.java)
        // A second recreate, this time on the step that shows the sent address.
        controller.recreate()
        val verify = step(controller.get(), AccountCreationVerifyEmailFragment::class.java)
        assertEquals("A verification code was sent to jordan@example.org", verify.findViewById<TextView>(R.id.account_creation_verify_email_textview).text.toString())
        fill(verify, R.id.account_creation_email_code_edittext to server.emailCode(server.state.userByName("jordan.rivera")!!.int("userId"), "jordan@example.org")!!)
        step(controller.get(), AccountCreationNameFragment::class.java)
    }

    @Test
    fun theBirthdateStepRefusesToGoOnBeforeADateIsPicked() {
        val activity = AppHost.launch()
        val birthdate = toBirthdate(activity)
        // Continue with the date picker untouched.
        fill(birthdate)

        // Read without waiting: the step refuses the tap itself.
        assertEquals("Pick your date of birth", error(birthdate))
        assertTrue(step(activity, AccountCreationBirthdateFragment::class.java) === birthdate)
        // No birthdate request reached the server.
        assertTrue(server.requests.none { it.endsWith("/birthdate") })
    }

    @Test
    fun aStepTheServerOrTheWizardRefusesStaysWithItsMessage() {
        // A taken username and a wrong e-mail code (then a new one sent) on the way, an empty last name here.
        val activity = AppHost.launch()
        val name = startAccount(activity, "jordan.rivera", refusals = true)
        // Only the first name is typed; the last name stays empty.
        fill(name, R.id.account_creation_first_name_edittext to "Jordan")

        assertEquals("Enter your first and last name", error(name))
        assertTrue(step(activity, AccountCreationNameFragment::class.java) === name)
        // The empty name never reached the server as a request ending in /names.
        assertTrue(server.requests.none { it.endsWith("/names") })
        // The refused attempt to take provider left exactly one user with that name.
        assertEquals(1, server.state.users.count { it.str("username") == "provider" })
    }
}
