/*
 * Signs in as the provider, opens Personal Profile from the dashboard and drives each edit screen:
 * birthdate, phones, emails with their verification codes, the mailing address with its match
 * check, gender, races and ethnicity. The tests check both the profile rows and what the server
 * then stores for user 1001. Each test calls openProfile first, which starts a new
 * ActivityController in controller, and activity always reads through that controller, so after a
 * recreate the tests see the rebuilt activity. Screens are found by fragment tag with await, which
 * polls until the view is shown and otherwise fails with the latest alert and requests. Rows are
 * read and tapped by their visible text through textViews, value and tapText, which walk the view
 * tree and skip anything that is not shown.
 */
package org.garrania.android.profile

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.R
import org.garrania.android.UserSteps
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.uifragments.profile.provider.contact.EmailMenu
import org.garrania.android.uifragments.profile.provider.contact.MailingAddressFragment
import org.garrania.stubs.server.emailCode
import org.garrania.stubs.server.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The personal profile, opened from the dashboard's Profile button → Personal Profile, and each of its
 * edit screens, down to what the stand-in server then holds.
 */
class PersonalProfileTest : AppTest() {

    /**
     * Set only by openProfile; touching activity before that fails with an uninitialised lateinit
     * property.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * This is a getter rather than a stored value, so after controller.recreate it returns the new
     * activity.
     */
    private val activity: MainActivity get() = controller.get()

    /**
     * Read afresh from the server's state on each call; user 1001 is the signed-in provider.
     */
    private fun profile() = server.state.userById(1001)!!.getAsJsonObject("profile")

    @Test
    fun showsTheSeedProfileAndTheEmsIds() {
        val view = openProfile()
        assertEquals("4/12/1985", value(view, "Date of Birth"))
        assertEquals("***-**-1234", value(view, "SSN"))
        assertEquals("provider", value(view, "Username"))
        // The phone row joins the primary number and a count of the other numbers.
        assertEquals("(614) 555-0001 · 1 Other", value(view, "Phone"))
        assertEquals("provider@example.org · 2 Others", value(view, "Email"))
        assertEquals("100 Main St, Columbus, OH 43215", value(view, "Mailing Address"))
        assertEquals("Female", value(view, "Gender"))
        assertEquals("White, Asian", value(view, "Race"))
        assertEquals("Not Hispanic or Latino", value(view, "Ethnicity"))

        // Tapping the EMS ID row opens a screen that shows both the primary ID and the alternate
        // ID.
        tapText(view, "EMS-1001-OH")
        val emsId = await("EMS_ID_FRAGMENT")
        assertEquals("EMS-1001-OH", emsId.findViewById<TextView>(R.id.primary_ems_id_textview).text.toString())
        val alternate = emsId.findViewById<TextView>(R.id.alternate_ems_id_textview)
        assertTrue(alternate.isShown)
        assertEquals("EMS-0419-CO", alternate.text.toString())
    }

    @Test
    fun savesThePickedBirthdate_andShowsTheServersRefusal() {
        val view = openProfile()
        tapText(view, "4/12/1985")
        var screen = await("BIRTHDATE_FRAGMENT")
        // DatePicker months count from zero, so month 5 is June, as the edit text above the picker
        // then shows.
        screen.findViewById<DatePicker>(R.id.birthdate_datepicker).updateDate(1990, 5, 15)
        assertEquals("June 15, 1990", screen.findViewById<EditText>(R.id.birthdate_input_edittext).text.toString())
        // The toolbar's text button is the save action on these edit screens.
        UserSteps.tap(screen.findViewById(R.id.navigation_toolbar_text))
        assertTrue(AppHost.idleUntil { value(view, "Date of Birth") == "6/15/1990" })
        // The server stores the date at midnight, in ISO form, without a zone.
        assertEquals("1990-06-15T00:00:00", profile().str("birthDate"))

        // The server refuses a provider younger than 16: the alert and the line under the picker say why.
        tapText(view, "6/15/1990")
        screen = await("BIRTHDATE_FRAGMENT")
        // A recent year makes the provider too young, so the server refuses the save.
        screen.findViewById<DatePicker>(R.id.birthdate_datepicker).updateDate(2020, 0, 2)
        UserSteps.tap(screen.findViewById(R.id.navigation_toolbar_text))
        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() != null })
        assertEquals("A provider must be at least 16 years old.", UserSteps.alertMessage())
        assertEquals("A provider must be at least 16 years old.", screen.findViewById<TextView>(R.id.birthdate_error_textview).text.toString())
        // The stored birthdate is still the one saved earlier.
        assertEquals("1990-06-15T00:00:00", profile().str("birthDate"))
    }

    @Test
    fun changesAddsAndRemovesPhones() {
        val view = openProfile()
        tapText(view, "(614) 555-0001 · 1 Other")
        val screen = await("PHONES_FRAGMENT")
        // The primary number is changed, the first other number is emptied to remove it, and the
        // second gets a new number with SMS on.
        type(screen.findViewById(R.id.phone_primary), "(614) 555-0199")
        type(screen.findViewById(R.id.phone_first_secondary), "")
        type(screen.findViewById(R.id.phone_second_secondary), "740-555-0123")
        UserSteps.tap(screen.findViewById(R.id.phone_second_secondary_sms))
        UserSteps.tap(screen.findViewById(R.id.navigation_toolbar_text))

        // One other remains: the emptied number is gone and the new one takes its place in the
        // count.
        assertTrue(AppHost.idleUntil { value(view, "Phone") == "(614) 555-0199 · 1 Other" })
        val phones = profile().getAsJsonArray("phoneNumbers").map { it.asJsonObject }
        // A number typed with dashes is stored in the parenthesised form, the same as the changed
        // primary.
        assertEquals(listOf("(614) 555-0199", "(740) 555-0123"), phones.map { it.str("number") })
        // The flags are read as strings; only the new number has SMS on, and the primary has type
        // 1 while the other has type 2.
        assertEquals(listOf("false", "true"), phones.map { it.str("isSmsSubscribed") })
        assertEquals(listOf("1", "2"), phones.map { it.str("phoneNumberType") })
    }

    @Test
    fun anInvalidNumberShowsTheFieldsMessageAndSendsNothing() {
        val view = openProfile()
        tapText(view, "(614) 555-0001 · 1 Other")
        val screen = await("PHONES_FRAGMENT")
        val field = screen.findViewById<View>(R.id.phone_second_secondary)
        // Six digits fail the app's ten-digit rule before any request is made.
        type(field, "555-01")
        UserSteps.tap(screen.findViewById(R.id.navigation_toolbar_text))
        assertEquals("The phone number must have 10 digits.", UserSteps.alertMessage())
        assertEquals("The phone number must have 10 digits.", field.findViewById<TextView>(R.id.input_text_error_text_view).text.toString())
        // No phone request reached the server, so the check ran in the app.
        assertTrue(server.requests.none { it.contains("/phones") })
    }

    @Test
    fun aRetriedSaveDoesNotAddAgainTheNumberThatTheFailedSaveAdded() {
        val view = openProfile()
        tapText(view, "(614) 555-0001 · 1 Other")
        val screen = await("PHONES_FRAGMENT")
        type(screen.findViewById(R.id.phone_first_secondary), "(614) 555-0202")
        type(screen.findViewById(R.id.phone_second_secondary), "740-555-0123")
        // Meanwhile the other number is removed and added again elsewhere: its change is refused, the new number is added.
        profile().getAsJsonArray("phoneNumbers")[1].asJsonObject.addProperty("id", 7)
        UserSteps.tap(screen.findViewById(R.id.navigation_toolbar_text))
        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() != null })
        // Dismissing the failure alert leaves the phones screen open for a retry.
        ShadowDialog.getLatestDialog().dismiss()

        // The retry must not add the number that the failed save already added.
        UserSteps.tap(screen.findViewById(R.id.navigation_toolbar_text))
        assertTrue(AppHost.idleUntil { value(view, "Phone") == "(614) 555-0001 · 2 Others" })
        // Three numbers remain: the untouched primary, the changed other and a single copy of the
        // added one.
        assertEquals(listOf("(614) 555-0001", "(614) 555-0202", "(740) 555-0123"),
            profile().getAsJsonArray("phoneNumbers").map { it.asJsonObject.str("number") })
    }

    @Test
    fun addsAnEmailAndVerifiesItWithTheServersCode() {
        val view = openProfile()
        tapText(view, "provider@example.org · 2 Others")
        val emails = await("EMAIL_FRAGMENT")
        UserSteps.tap(emails.findViewById(R.id.email_add_button))
        val add = await("ADD_EMAIL_FRAGMENT")
        type(add.findViewById(R.id.add_email_layout), "casey.new@example.org")
        UserSteps.tap(add.findViewById(R.id.navigation_toolbar_text))
        // The new address's row shows once the server has added it.
        assertTrue(AppHost.idleUntil { emailRow(emails, "casey.new@example.org") != null })
        // The count covers the primary, the two other addresses and the new one, so 4 in all.
        assertEquals("4 Addresses", emails.findViewById<TextView>(R.id.email_count_header_textview).text.toString())

        val menu = openEmailMenu(emails, "casey.new@example.org")
        UserSteps.tap(menu.findViewById(R.id.verify_layout))
        val verify = await("PROFILE_VERIFY_EMAIL_FRAGMENT")
        // The code the server generated for this address is read from its state, so the test can
        // type it.
        val firstCode = server.emailCode(1001, "casey.new@example.org")!!

        // A wrong code is refused with the server's message.
        type(verify.findViewById(R.id.verification_code_layout), "000000".takeIf { it != firstCode } ?: "111111")
        UserSteps.tap(verify.findViewById(R.id.verify_email_button))
        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() != null })
        assertEquals("The verification code is not valid. Check it, or send a new code.", UserSteps.alertMessage())
        ShadowDialog.getLatestDialog().dismiss()

        // After the countdown a new code can be sent; the new one verifies the address.
        assertTrue(AppHost.idleUntil(20_000) { verify.findViewById<View>(R.id.send_new_code_button).isShown })
        UserSteps.tap(verify.findViewById(R.id.send_new_code_button))
        // Waits until the server has replaced the code, so the code typed next is the fresh one.
        assertTrue(AppHost.idleUntil { server.emailCode(1001, "casey.new@example.org") != firstCode })
        type(verify.findViewById(R.id.verification_code_layout), server.emailCode(1001, "casey.new@example.org")!!)
        UserSteps.tap(verify.findViewById(R.id.verify_email_button))
        assertTrue(AppHost.idleUntil { emailRow(emails, "casey.new@example.org · Verified") != null })
        val added = profile().getAsJsonArray("emails").map { it.asJsonObject }.first { it.str("address") == "casey.new@example.org" }
        assertEquals("true", added.str("isVerified"))
    }

    @Test
    fun makesAVerifiedEmailPrimaryAndRemovesAnother() {
        val view = openProfile()
        tapText(view, "provider@example.org · 2 Others")
        val emails = await("EMAIL_FRAGMENT")

        // An address that is already verified becomes primary at once, without asking for a code.
        UserSteps.tap(openEmailMenu(emails, "casey@home.example.net").findViewById(R.id.make_primary_layout))
        assertTrue(AppHost.idleUntil { emails.findViewById<TextView>(R.id.primary_email_textview).text.toString() == "casey@home.example.net" })
        assertEquals("casey@home.example.net", profile().getAsJsonObject("primaryEmail").str("address"))

        UserSteps.tap(openEmailMenu(emails, "casey.old@example.com").findViewById(R.id.remove_layout))
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // The confirmation message names the address being removed.
        assertEquals("Are you sure you want to remove casey.old@example.com", UserSteps.alertMessage())
        // Removal goes ahead when the dialog's negative button is tapped.
        UserSteps.tap(confirm.getButton(AlertDialog.BUTTON_NEGATIVE))
        // The count falls from 3 to 2 once the address is removed.
        assertTrue(AppHost.idleUntil { emails.findViewById<TextView>(R.id.email_count_header_textview).text.toString() == "2 Addresses" })
        assertEquals(null, emailRow(emails, "casey.old@example.com"))
        assertEquals(listOf("provider@example.org", "casey@home.example.net"),
            profile().getAsJsonArray("emails").map { it.asJsonObject.str("address") })
        // The profile row now shows the new primary address and one other.
        assertEquals("casey@home.example.net · 1 Other", value(view, "Email"))
    }

    @Test
    fun anUnverifiedEmailBecomesPrimaryOnceItsCodeIsEntered() {
        val view = openProfile()
        tapText(view, "provider@example.org · 2 Others")
        val emails = await("EMAIL_FRAGMENT")
        // An unverified address opens verification first, and the stored primary stays unchanged
        // until the code is accepted.
        UserSteps.tap(openEmailMenu(emails, "casey.old@example.com").findViewById(R.id.make_primary_layout))
        val verify = await("PROFILE_VERIFY_EMAIL_FRAGMENT")
        assertEquals("provider@example.org", profile().getAsJsonObject("primaryEmail").str("address"))
        type(verify.findViewById(R.id.verification_code_layout), server.emailCode(1001, "casey.old@example.com")!!)
        UserSteps.tap(verify.findViewById(R.id.verify_email_button))
        assertTrue(AppHost.idleUntil { emails.findViewById<TextView>(R.id.primary_email_textview).text.toString() == "casey.old@example.com" })
        assertEquals("casey.old@example.com", profile().getAsJsonObject("primaryEmail").str("address"))
    }

    @Test
    fun verifyEmailComesBackWhenTheDeviceIsTurnedAndStillVerifies() {
        val view = openProfile()
        tapText(view, "provider@example.org · 2 Others")
        UserSteps.tap(openEmailMenu(await("EMAIL_FRAGMENT"), "casey.old@example.com").findViewById(R.id.verify_layout))
        await("PROFILE_VERIFY_EMAIL_FRAGMENT")
        // Recreating the activity while the verify screen is open must keep the address it is
        // verifying, which the screen's header still shows.
        controller.recreate()
        val verify = await("PROFILE_VERIFY_EMAIL_FRAGMENT")
        assertEquals("Enter the code sent to casey.old@example.com", verify.findViewById<TextView>(R.id.email_header).text.toString())
        type(verify.findViewById(R.id.verification_code_layout), server.emailCode(1001, "casey.old@example.com")!!)
        UserSteps.tap(verify.findViewById(R.id.verify_email_button))
        // A correct code closes the verify screen and returns to the email list.
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag("PROFILE_VERIFY_EMAIL_FRAGMENT") == null })
        val emails = await("EMAIL_FRAGMENT")
        assertTrue(AppHost.idleUntil { emailRow(emails, "casey.old@example.com · Verified") != null })
        val verified = profile().getAsJsonArray("emails").map { it.asJsonObject }.first { it.str("address") == "casey.old@example.com" }
        assertEquals("true", verified.str("isVerified"))
    }

    @Test
    fun savesTheSuggestedMatchOfTheEnteredAddress() {
        val view = openProfile()
        tapText(view, "100 Main St, Columbus, OH 43215")
        val screen = await("MAILING_ADDRESS_FRAGMENT")
        // The country is picked first, so the state list then offers Canada's provinces.
        UserSteps.tap(screen.findViewById<View>(R.id.mailing_address_country).findViewById(R.id.input_button_button))
        tapText(await("MAILING_ADDRESS_COUNTRY_FRAGMENT"), "Canada")
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag("MAILING_ADDRESS_COUNTRY_FRAGMENT") == null })
        UserSteps.tap(screen.findViewById<View>(R.id.mailing_address_state).findViewById(R.id.input_button_button))
        tapText(await("MAILING_ADDRESS_STATE_FRAGMENT"), "Ontario")
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag("MAILING_ADDRESS_STATE_FRAGMENT") == null })
        type(screen.findViewById(R.id.mailing_address_street_address_one), "200 Queen Street West")
        type(screen.findViewById(R.id.mailing_address_city), "Toronto")
        // The postal code is typed in lower case; the server's suggested match comes back in upper
        // case.
        type(screen.findViewById(R.id.mailing_address_postal_code), "m5h 2n2")
        UserSteps.tap(screen.findViewById(R.id.navigation_toolbar_text))

        val choices = await("MAILING_ADDRESS_VALIDATE_FRAGMENT")
        // The suggestions screen lists both the server's match and the street exactly as it was
        // typed.
        assertTrue(AppHost.idleUntil { textView(choices, "200 QUEEN ST W") != null })
        assertTrue(textView(choices, "200 Queen Street West") != null)
        tapText(choices, "200 QUEEN ST W")
        // Choosing a suggestion asks for confirmation in a separate alert fragment.
        UserSteps.tap(await("VALIDATE_ADDRESS_ALERT_FRAGMENT").findViewById(R.id.addressAlertConfirmButton))
        assertTrue(AppHost.idleUntil { value(view, "Mailing Address") == "200 QUEEN ST W, TORONTO, ON M5H 2N2" })
        val address = profile().getAsJsonObject("address")
        assertEquals("Canada", address.getAsJsonObject("country").str("name"))
        // The state is stored by its code and the country by its name.
        assertEquals("ON", address.getAsJsonObject("state").str("code"))
    }

    @Test
    fun anEmptyCityIsRefusedAndAnAddressWithoutMatchIsSavedAsEntered() {
        val view = openProfile()
        tapText(view, "100 Main St, Columbus, OH 43215")
        val screen = await("MAILING_ADDRESS_FRAGMENT")
        type(screen.findViewById(R.id.mailing_address_street_address_one), "Rural Route 9")
        type(screen.findViewById(R.id.mailing_address_city), "")
        UserSteps.tap(screen.findViewById(R.id.navigation_toolbar_text))
        // An empty city is refused in the app: both the alert and the field's error line show the
        // message, and no validated-matches request is sent.
        assertEquals("A city is required.", UserSteps.alertMessage())
        assertEquals("A city is required.", screen.findViewById<View>(R.id.mailing_address_city)
            .findViewById<TextView>(R.id.input_text_error_text_view).text.toString())
        assertTrue(server.requests.none { it.contains("validated-matches") })
        ShadowDialog.getLatestDialog().dismiss()

        type(screen.findViewById(R.id.mailing_address_city), "Dublin")
        UserSteps.tap(screen.findViewById(R.id.navigation_toolbar_text))
        val alert = await("VALIDATE_ADDRESS_ALERT_FRAGMENT")
        assertEquals(activity.getString(R.string.invalid_address_title), alert.findViewById<TextView>(R.id.addressAlertTitleTextView).text.toString())
        // Only the street and city were changed, so the state and postal code shown are those of
        // the stored address, on a second line.
        assertEquals("Rural Route 9\nDublin, OH 43215", alert.findViewById<TextView>(R.id.addressAlertMessageTextView).text.toString())
        // With no match, confirming saves the address as it was entered.
        UserSteps.tap(alert.findViewById(R.id.addressAlertConfirmButton))
        assertTrue(AppHost.idleUntil { value(view, "Mailing Address") == "Rural Route 9, Dublin, OH 43215" })
        assertEquals("Dublin", profile().getAsJsonObject("address").str("city"))
    }

    @Test
    fun aFailedAddressCheckIsReportedWithoutLeavingTheLoadingScreen() {
        val view = openProfile()
        tapText(view, "100 Main St, Columbus, OH 43215")
        // The screen is found by type rather than tag, and only while shown, so the lambda gives
        // null when the screen is covered.
        val screen = { activity.supportFragmentManager.fragments.lastOrNull { it is MailingAddressFragment }?.view?.takeIf { it.isShown } }
        assertTrue(AppHost.idleUntil { screen() != null })
        // Stopping the server makes the address check fail.
        server.stop()
        UserSteps.tap(screen()!!.findViewById(R.id.navigation_toolbar_text))
        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() != null })
        // After the failure no Loading fragment remains, and the address screen is still shown.
        assertTrue(activity.supportFragmentManager.fragments.none { it is Loading })
        assertTrue(screen() != null)
    }

    @Test
    fun changesGenderAndRacesAndClearsEthnicity() {
        val view = openProfile()
        tapText(view, "Female")
        var screen = await("GENDER_FRAGMENT")
        tapText(screen, "Male")
        UserSteps.tap(screen.findViewById(R.id.navigation_toolbar_text))
        assertTrue(AppHost.idleUntil { value(view, "Gender") == "Male" })

        tapText(view, "White, Asian")
        screen = await("RACE_FRAGMENT")
        tapText(screen, "Black or African American")
        // Tapping Asian again deselects it, so the races become White plus the new pick.
        tapText(screen, "Asian")
        UserSteps.tap(screen.findViewById(R.id.navigation_toolbar_text))
        assertTrue(AppHost.idleUntil { value(view, "Race") == "White, Black or African American" })

        tapText(view, "Not Hispanic or Latino")
        screen = await("ETHNICITY_FRAGMENT")
        // Tapping the selected ethnicity clears it; the profile then shows Not Specified and the
        // server stores null.
        tapText(screen, "Not Hispanic or Latino")
        UserSteps.tap(screen.findViewById(R.id.navigation_toolbar_text))
        assertTrue(AppHost.idleUntil { value(view, "Ethnicity") == "Not Specified" })

        val p = profile()
        assertEquals("Male", p.getAsJsonObject("gender").str("value"))
        assertEquals(listOf("White", "Black or African American"), p.getAsJsonArray("races").map { it.asJsonObject.str("value") })
        assertTrue(p.get("ethnicity").isJsonNull)
    }

    @Test
    fun racesSavedUnchangedCloseTheScreen() {
        val view = openProfile()
        tapText(view, "White, Asian")
        val screen = await("RACE_FRAGMENT")
        // Saving with no change still closes the screen, and the row keeps its value.
        UserSteps.tap(screen.findViewById(R.id.navigation_toolbar_text))
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag("RACE_FRAGMENT") == null })
        assertEquals("White, Asian", value(await("PROFILE_FRAGMENT"), "Race"))
    }

    @Test
    fun theRacesAndTheStatePickerComeBackWhenTheDeviceIsTurnedAndStillSave() {
        tapText(openProfile(), "White, Asian")
        await("RACE_FRAGMENT")
        // Turning the device recreates the activity, which rebuilds its screens from the saved state.
        controller.recreate()
        val races = await("RACE_FRAGMENT")
        // The restored selection still holds Asian, so this tap deselects it and leaves White.
        tapText(races, "Asian")
        UserSteps.tap(races.findViewById(R.id.navigation_toolbar_text))
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag("RACE_FRAGMENT") == null })
        assertEquals("White", value(await("PROFILE_FRAGMENT"), "Race"))

        tapText(await("PROFILE_FRAGMENT"), "100 Main St, Columbus, OH 43215")
        UserSteps.tap(await("MAILING_ADDRESS_FRAGMENT").findViewById<View>(R.id.mailing_address_state).findViewById(R.id.input_button_button))
        await("MAILING_ADDRESS_STATE_FRAGMENT")
        // The state picker is recreated too, and its pick must still reach the rebuilt address
        // screen.
        controller.recreate()
        tapText(await("MAILING_ADDRESS_STATE_FRAGMENT"), "Texas")
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag("MAILING_ADDRESS_STATE_FRAGMENT") == null })
        assertEquals("Texas", await("MAILING_ADDRESS_FRAGMENT").findViewById<View>(R.id.mailing_address_state)
            .findViewById<EditText>(R.id.input_button_edit_text).text.toString())
    }

    @Test
    fun thePhonesAndTheBirthdateComeBackWhenTheDeviceIsTurnedAndStillSave() {
        tapText(openProfile(), "(614) 555-0001 · 1 Other")
        await("PHONES_FRAGMENT")
        controller.recreate()
        // The screen is awaited again at each step because recreate replaced its fragment and
        // views.
        type(await("PHONES_FRAGMENT").findViewById(R.id.phone_primary), "(614) 555-0199")
        UserSteps.tap(await("PHONES_FRAGMENT").findViewById(R.id.navigation_toolbar_text))
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag("PHONES_FRAGMENT") == null })
        assertEquals("(614) 555-0199", profile().getAsJsonArray("phoneNumbers")[0].asJsonObject.str("number"))

        tapText(await("PROFILE_FRAGMENT"), "4/12/1985")
        await("BIRTHDATE_FRAGMENT")
        controller.recreate()
        await("BIRTHDATE_FRAGMENT").findViewById<DatePicker>(R.id.birthdate_datepicker).updateDate(1990, 5, 15)
        UserSteps.tap(await("BIRTHDATE_FRAGMENT").findViewById(R.id.navigation_toolbar_text))
        assertTrue(AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag("BIRTHDATE_FRAGMENT") == null })
        assertEquals("1990-06-15T00:00:00", profile().str("birthDate"))
    }

    @Test
    fun aGenderSavedWithoutTheServerShowsAnError() {
        val view = openProfile()
        tapText(view, "Female")
        val screen = await("GENDER_FRAGMENT")
        tapText(screen, "Male")
        server.stop()
        // With the server stopped the save fails: an alert shows, the gender screen stays open and
        // the stored gender is unchanged.
        UserSteps.tap(screen.findViewById(R.id.navigation_toolbar_text))
        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() != null })
        assertTrue(screen.isShown)
        assertEquals("Female", profile().getAsJsonObject("gender").str("value"))
    }

    // <-- STEPS -->

    /** Signs in as the provider and opens Profile → Personal Profile; returns the profile screen's view. */
    private fun openProfile(): View {
        // Each call starts a new controller, so openProfile must be the first step of a test.
        controller = AppHost.start()
        UserSteps.signIn(activity, "provider", "Provider#2026")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "MY_CERTIFICATION_DASHBOARD") != null })
        UserSteps.tap(activity.supportFragmentManager.findFragmentByTag("MY_CERTIFICATION_DASHBOARD")!!.requireView().findViewById(R.id.profileButton))
        tapText(await("ACCOUNT_INFORMATION"), "Personal Profile")
        return await("PROFILE_FRAGMENT")
    }

    /** The view of the fragment under [tag], once it is on screen. */
    private fun await(tag: String): View {
        // This is a lambda, so the fragment is looked up again on each poll, also after a
        // recreate; the takeIf makes a hidden view count as absent.
        val view = { activity.supportFragmentManager.findFragmentByTag(tag)?.view?.takeIf { it.isShown } }
        // The failure message carries the latest alert and the last three requests, to explain a
        // screen that never showed.
        assertTrue("$tag is not on screen; alert: ${UserSteps.alertMessage()}; requests: ${server.requests.takeLast(3)}",
            AppHost.idleUntil { view() != null })
        return view()!!
    }

    /** Types [text] into the text field of the input row [row], as a user replaces its text. */
    private fun type(row: View, text: String) {
        // The text goes into the row's inner edit text, found by the id that every input row
        // shares.
        val field = row.findViewById<EditText>(R.id.input_text_edit_text)
        // The row must be shown, so text is never typed into a field a user could not reach.
        assertTrue(field.isShown)
        field.setText(text)
    }

    /** The value the profile row titled [title] shows. */
    private fun value(profile: View, title: String): String? {
        // The title is found among the shown TextViews, then its parents are climbed to the cell
        // layout that holds both title and value; the result is null if either is missing.
        var row: View? = textViews(profile).firstOrNull { it.id == R.id.list_cell_input_title && it.text.toString() == title }
        while (row != null && row.id != R.id.list_cell_input_layout) row = row.parent as? View
        return row?.findViewById<TextView>(R.id.list_cell_input_value)?.text?.toString()
    }

    private fun emailRow(emails: View, text: String): View? =
        textViews(emails.findViewById(R.id.email_recycler_view)).firstOrNull { it.text.toString() == text }?.parent as? View

    /** Taps the menu button of the additional address [address]; returns the menu's view. */
    private fun openEmailMenu(emails: View, address: String): View {
        // A verified address shows with the Verified suffix, so both forms of the text are tried.
        val row = emailRow(emails, address) ?: emailRow(emails, "$address · Verified")
        UserSteps.tap(row!!.findViewById(R.id.email_button))
        val menu = { activity.supportFragmentManager.fragments.filterIsInstance<EmailMenu>().lastOrNull()?.view?.takeIf { it.isShown } }
        assertTrue(AppHost.idleUntil { menu() != null })
        return menu()!!
    }

    /**
     * The walk is depth-first in child order, and a view that is not shown cuts off its whole
     * subtree.
     */
    private fun textViews(view: View): List<TextView> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun textView(root: View, text: String): TextView? = textViews(root).firstOrNull { it.text.toString() == text }

    /** Taps the visible text [text] under [root] where a user would: its nearest tappable ancestor. */
    private fun tapText(root: View, text: String) {
        var view: View? = textView(root, text)
        // The failure message lists every visible text under root.
        assertTrue("no $text among ${textViews(root).map { it.text }}", view != null)
        // Climbs to the first ancestor with a click listener, since the text view itself may have
        // none.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        UserSteps.tap(view!!)
        // A fixed 200 ms wait after each tap lets the tap's work run before the next step.
        AppHost.idleUntil(200) { false }
    }
}
