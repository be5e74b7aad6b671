/*
 * Builds the rows for four profile sections (personal, account, contact, demographic) from the
 * current UserSession profile and security data. Each method makes a new list on every call, so
 * the rows always show the session as it is at that moment. Rows that can be edited carry an
 * onClick that asks the view to add the matching editing fragment under a fixed string tag. The
 * viewTag given to this presenter is passed to most of those fragments.
 */
package org.garrania.android.presenters.profile.provider

import org.garrania.android.extensions.toString
import org.garrania.android.models.UserSession
import org.garrania.android.models.common.InputCell
import org.garrania.android.uifragments.account.EmsIdFragment
import org.garrania.android.uifragments.profile.provider.account.PasswordFragment
import org.garrania.android.uifragments.profile.provider.account.UsernameFragment
import org.garrania.android.uifragments.profile.provider.contact.EmailFragment
import org.garrania.android.uifragments.profile.provider.contact.MailingAddressFragment
import org.garrania.android.uifragments.profile.provider.contact.PhoneFragment
import org.garrania.android.uifragments.profile.provider.demographic.EthnicityFragment
import org.garrania.android.uifragments.profile.provider.demographic.GenderFragment
import org.garrania.android.uifragments.profile.provider.demographic.RaceFragment
import org.garrania.android.uifragments.profile.provider.personal.BirthdateFragment
import org.garrania.android.utility.extensionfunctions.mask
import org.garrania.android.views.common.IBase
import org.garrania.android.views.profile.provider.IProfile

/**
 * viewTag is handed to every editing fragment except EmsIdFragment, which is built with no
 * arguments.
 */
class ProfilePresenter(val view:IBase.View, val viewTag:String): IProfile.Presenter {

    //region Abstracted Functions
    override fun personalInfoItemSource() : List<InputCell> {
        // Rows are returned in display order: name, birth date, SSN. Only the birth date row opens
        // an editor.
        val list = ArrayList<InputCell>()
        list.add(InputCell(title = "Full Name", text = UserSession.profile.name.combinedNames()))
        // birthDate is force-unwrapped, so the profile must have a birth date before this runs, or
        // a NullPointerException is thrown. The pattern leaves the month unpadded and pads the
        // day, so March 5 shows as 3/05 followed by the four-digit year.
        list.add(InputCell(title = "Date of Birth", text = UserSession.profile.birthDate!!.toString("M/dd/yyyy"), onClick = {
            view.addFragment(BirthdateFragment.getInstance(viewTag), "BIRTHDATE_FRAGMENT")
        }))
        // The profile already supplies the SSN in masked form. The row has no click handler, and
        // the placeholder gives the pattern for when no value is present.
        val ssn = UserSession.profile.maskedSsn
        list.add(InputCell(title = "SSN", text = ssn, placeholder = "XXX-XX-XXXX"))
        return list
    }

    override fun accountInfoItemSource() : List<InputCell> {
        val list = ArrayList<InputCell>()
        list.add(InputCell(title = "Username", text = UserSession.security.username, onClick = {
            view.addFragment(UsernameFragment.getInstance(viewTag), "USERNAME_FRAGMENT")
        }))

        // The text shown is a constant literal passed through mask(), so it never depends on the
        // stored password.
        list.add(InputCell(title = "Password", text = "123456789012".mask(), onClick = {
            view.addFragment(PasswordFragment.getInstance(viewTag), "PASSWORD_FRAGMENT")
        }))

        val emsIdCell = InputCell(title = "EMS Id", text = UserSession.profile.emsId, onClick = {
            view.addFragment(EmsIdFragment(), "EMS_ID_FRAGMENT")
        })
        // The handler is attached first and removed here when emsId is null or empty, so only
        // users who already have an EMS Id get a row with a click handler.
        if(UserSession.profile.emsId.isNullOrEmpty()){
            emsIdCell.onClick = null
        }
        list.add(emsIdCell)

        return list
    }

    override fun contactInfoItemSource() : List<InputCell> {
        val list = ArrayList<InputCell>()
        // The primary phone label is the main text, and the other numbers go into additionalText.
        // "None" is the placeholder.
        list.add(InputCell(title = "Phone",
                text =  UserSession.profile.phoneLabel(),
                placeholder = "None",
                additionalText = UserSession.profile.additionalPhones(),
                onClick = {
                    view.addFragment(PhoneFragment.getInstance(viewTag), "PHONES_FRAGMENT")
                }))

        // The safe call yields null when there is no primary email, leaving the placeholder to be
        // shown.
        list.add(InputCell(title = "Email",
                text =  UserSession.profile.primaryEmail?.address,
                placeholder = "None",
                additionalText = UserSession.profile.additionalEmails(),
                onClick = {
                    view.addFragment(EmailFragment(viewTag), "EMAIL_FRAGMENT")
                }))

        list.add(InputCell(title = "Mailing Address",
                text = UserSession.profile.address?.oneLineAddress,
                placeholder = "None",
                onClick = {
                    view.addFragment(MailingAddressFragment.getInstance(viewTag), "MAILING_ADDRESS_FRAGMENT")
                }))

        return list
    }

    override fun demographicInfoItemSource() : List<InputCell> {
        val list = ArrayList<InputCell>()
        list.add(InputCell(title = "Gender",
                text = UserSession.profile.gender?.value,
                placeholder = "Not Specified",
                onClick = {
                    view.addFragment(GenderFragment(viewTag), "GENDER_FRAGMENT")
                }))
        // Race text comes from races() on the profile, unlike gender and ethnicity, which read a
        // single optional value.
        list.add(InputCell(title = "Race",
                text = UserSession.profile.races(),
                placeholder = "Not Specified",
                onClick = {
                    view.addFragment(RaceFragment.getInstance(viewTag), "RACE_FRAGMENT")
                }))
        list.add(InputCell(title = "Ethnicity",
                text = UserSession.profile.ethnicity?.value,
                placeholder = "Not Specified",
                onClick = {
                    view.addFragment(EthnicityFragment(viewTag), "ETHNICITY_FRAGMENT")
                }))

        return list
    }
    //endregion
}
