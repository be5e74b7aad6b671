/*
 * Lets the user pick a birthdate no later than the moment the view was created and saves it
 * through the presenter on continue. The picker's change listener writes each picked day into
 * presenter.birthdate, and onContinue calls saveDob with the success and error callbacks it
 * supplies.
 */
package org.garrania.android.uifragments.account.creation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import java.util.Date
import java.util.GregorianCalendar
import org.garrania.android.R
import org.garrania.android.enumerations.account.creation.AccountCreationStepEnum
import org.garrania.android.presenters.account.creation.AccountCreationPresenter

/**
 * Birthdate step: the date picked, no later than today, becomes the presenter's birthdate, which
 * is saved before moving on.
 */
class AccountCreationBirthdateFragment(creationPresenter: AccountCreationPresenter = AccountCreationPresenter(AccountCreationStepEnum.DATE_OF_BIRTH)):
    AccountCreationFragment(creationPresenter) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account_creation_birthdate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigation()
        requireView().findViewById<DatePicker>(R.id.account_creation_birthdate_datepicker).apply {
            // The cap is the current time in milliseconds, fixed when the view is created.
            maxDate = Date().time
            // DatePicker months are zero-based, as GregorianCalendar's are, so monthOfYear passes
            // through unchanged; month 0 is January in both. The time of day is midnight in the
            // default time zone.
            setOnDateChangedListener { _, year, monthOfYear, dayOfMonth ->
                presenter.birthdate = GregorianCalendar(year, monthOfYear, dayOfMonth).time
            }
        }
        onContinue("Saving Date of Birth", "Pick your date of birth") { onSuccess, onError -> presenter.saveDob(onSuccess, onError) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
