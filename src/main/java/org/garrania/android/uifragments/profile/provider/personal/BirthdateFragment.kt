/*
 * Lets the user pick a date of birth on a date picker that cannot go past the current time. The
 * chosen date is shown in a text field and saved through BirthdatePresenter when the navigation
 * bar's Save action is tapped. onViewCreated sets up the Save action and the presenter, then
 * onLoad fills _birthdate and the picker from the session profile. The picker's date-changed
 * listener keeps _birthdate current, so Save sends whatever date the picker last showed. On
 * success the profile is refreshed and the stack pops back to the parent entry; on failure the
 * message is shown both as an alert and inline.
 */
package org.garrania.android.uifragments.profile.provider.personal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import org.garrania.android.R
import org.garrania.android.extensions.toLongDateString
import org.garrania.android.extensions.toShortDate
import org.garrania.android.models.UserSession
import org.garrania.android.presenters.profile.provider.account.BirthdatePresenter
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.utility.AlertUtil

/**
 * _parentTag names the back stack entry to return to after a successful save; that entry stays on
 * the stack. It is kept in the arguments, so the fragment rebuilt after the activity is recreated
 * has it too.
 */
class BirthdateFragment: BaseFragment() {
    companion object {
        const val Tag: String = "BIRTHDATE_FRAGMENT"
        private const val PARENT_TAG = "PARENT_TAG"
        /**
         * Build through this factory so the arguments hold the parent tag; an instance made with
         * the bare constructor has no arguments and throws when _parentTag is read.
         */
        fun getInstance(parentTag: String) = BirthdateFragment().apply { arguments = bundleOf(PARENT_TAG to parentTag) }
    }

    /**
     * Read on every access: requireArguments throws if there are no arguments, and !! throws if
     * the key is absent.
     */
    private val _parentTag: String get() = requireArguments().getString(PARENT_TAG)!!

    private lateinit var _presenter: BirthdatePresenter
    /**
     * Assigned in onLoad and then by every picker change; it holds the date that Save sends.
     */
    private lateinit var _birthdate: Date

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_birthdate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The lambda reads _birthdate only when Save is tapped, so it is fine that onLoad assigns
        // it after this line.
        setupNavigation("Date of Birth", actionText = "Save", textAction = { updateBirthdate(_birthdate) })

        _presenter = BirthdatePresenter(this)

        // Must run after the view exists, since onLoad reaches every widget through requireView.
        onLoad()
    }

    fun onLoad() {
        (requireView().findViewById(R.id.birthdate_datepicker) as DatePicker).maxDate = Date().time

        // With no birth date in the profile, the current date is used, which is also the picker's
        // maximum.
        val birthdate = UserSession.profile.birthDate?.toShortDate() ?: Date()

        _birthdate = birthdate

        (requireView().findViewById(R.id.birthdate_input_edittext) as EditText).setText(birthdate.toLongDateString())

        // Despite the name, this calendar holds the birthdate after the next line and only splits
        // it into fields. Calendar.MONTH is zero-based like DatePicker's month, so no offset is
        // needed: for 15 March 1990 the month is 2, which updateDate reads as March.
        val today = Calendar.getInstance()

        today.time = birthdate

        val year = today.get(Calendar.YEAR)

        val month = today.get(Calendar.MONTH)

        val day = today.get(Calendar.DAY_OF_MONTH)

        (requireView().findViewById(R.id.birthdate_datepicker) as DatePicker).updateDate(year, month, day)

        (requireView().findViewById(R.id.birthdate_datepicker) as DatePicker).setOnDateChangedListener({
            // monthOfYear is zero-based, matching what GregorianCalendar expects; the resulting
            // Date is midnight of that day in the default time zone.
            _: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->

            _birthdate = GregorianCalendar(year, monthOfYear, dayOfMonth).time

            (requireView().findViewById(R.id.birthdate_input_edittext) as EditText)
                .setText(_birthdate.toLongDateString())
        })
    }

    private fun updateBirthdate(birthdate: Date) {
        presentLoadingScreen("Saving Birthdate")

        // Both callbacks dismiss the loading screen first, so it never stays up after either
        // outcome.
        _presenter.save(
            birthdate,
            onSuccess = {
                dismissLoadingScreen()

                (activity as MainActivity).refreshProfile()

                parentFragmentManager.popBackStack(_parentTag, 0)
            },
            onError = {
                dismissLoadingScreen()

                AlertUtil.present(requireContext(), "Error", it)

                (requireView().findViewById(R.id.birthdate_error_textview) as TextView).text = it

                (requireView().findViewById(R.id.birthdate_error_textview) as TextView).visibility = View.VISIBLE
            }
        )
    }

    /**
     * Adds nothing to the base behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
