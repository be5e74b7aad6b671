/*
 * Edits a mailing address: each field's text goes into a MailingAddressPresenter as it is typed,
 * and is checked against RequirementsService rules as the user types. Country and state are picked
 * in child screens. Their choices return through one ResultReceiver, which updates the presenter
 * and then redraws the labels and the picker rows that depend on the country. Saving first asks
 * the presenter to validate the address. The result either saves it straight away or opens a
 * confirmation or suggestion screen that saves what it hands back. A successful save refreshes the
 * profile and pops the back stack to the parent entry, and any error re-runs field validation and
 * shows an alert.
 */
package org.garrania.android.uifragments.profile.provider.contact

import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import org.garrania.android.R
import org.garrania.android.presenters.profile.provider.contact.MailingAddressPresenter
import org.garrania.android.services.RequirementsService
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.account.ValidateAddressAlertFragment
import org.garrania.android.uifragments.account.ValidateAddressFragment
import org.garrania.android.uifragments.common.InputFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.utility.extensionfunctions.isUSA

class MailingAddressFragment: InputFragment() {

    /**
     * Holds every field value and the picked country and state. It is assigned in onViewCreated
     * before onLoad runs, so onLoad, the text watchers and the receiver can all read it. Reading
     * it before that throws. A new presenter is created each time the view is created.
     */
    lateinit var _presenter : MailingAddressPresenter
    /**
     * Used only as the back-stack name to return to once an address is saved. It is kept in the
     * arguments, so the fragment rebuilt after the activity is recreated has it too.
     */
    private val _parentTag: String get() = requireArguments().getString(PARENT_TAG)!!

    companion object {
        /**
         * Passed as the tag to the address confirmation and suggestion screens opened by
         * saveAddress.
         */
        const val Tag = "MAILING_ADDRESS_FRAGMENT"
        /**
         * Bundle key the receiver reads for result code 0.
         */
        const val CountryCodeTag = "COUNTRY_CODE_TAG"
        /**
         * Bundle key the receiver reads for result code 1.
         */
        const val StateCodeTag = "STATE_CODE_TAG"
        /**
         * Argument key for the parent back-stack name. A fragment built without getInstance has no
         * arguments, so reading _parentTag on save would throw.
         */
        private const val PARENT_TAG = "PARENT_TAG"

        fun getInstance(parentTag: String) = MailingAddressFragment().apply { arguments = bundleOf(PARENT_TAG to parentTag) }
    }

    // Receives the picked country (result code 0) or state (result code 1)
    private val _mailingAddressReceiver: ResultReceiver = object : ResultReceiver(null) {
        // The country picker sends its choice back here, and the state picker's result is passed
        // on here. Result code 0 carries a country code and 1 a state code. A missing bundle or
        // code throws.
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)
            // Result codes other than 0 and 1 are ignored.
            when (resultCode) {
                0 -> {
                    val countryCode = resultData!!.getString(CountryCodeTag)
                    _presenter.country(countryCode!!)
                    // Placeholders are redrawn because the postal code title and hint depend on
                    // whether the new country is the USA.
                    placeholders()
                    country()
                    // The state row is redrawn because whether it is shown, and the text it shows,
                    // are read from the presenter's country and state.
                    state()
                }
                1 -> {
                    val stateCode = resultData!!.getString(StateCodeTag)
                    _presenter.state(stateCode!!)
                    state()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile_mailing_address, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The navigation bar's save action is the only caller of saveAddress.
        setupNavigation("Edit Mailing Address", actionText = getString(R.string.save), textAction = { saveAddress() })

        _presenter = MailingAddressPresenter()
        // The presenter must be assigned on the previous line before this call, since every field
        // setup reads it.
        onLoad()
        // The state picker sends its pick as a fragment result, which the receiver handles as code 1
        parentFragmentManager.setFragmentResultListener(MailingAddressStateFragment.Tag, viewLifecycleOwner) { _, result ->
            _mailingAddressReceiver.send(1, result)
        }
    }

    /**
     * placeholders runs first so titles and hints are in place before each field setup fills in
     * its value.
     */
    fun onLoad() {
        placeholders()

        streetAddress()
        streetAddressTwo()
        city()
        state()
        country()
        postalCode()
    }

    /**
     * Sets each row's title and hint to the same string. The postal code row uses the zip strings
     * only when isUSA() is true for the country code. A null country, or any other code, gets the
     * zip-or-postal strings.
     */
    private fun placeholders() {
        requireView().findViewById<View>(R.id.mailing_address_street_address_one).findViewById<TextView>(R.id.input_text_title_textview).text = getString(R.string.street_address)
        requireView().findViewById<View>(R.id.mailing_address_street_address_two).findViewById<TextView>(R.id.input_text_title_textview).text = getString(R.string.street_address_two)
        requireView().findViewById<View>(R.id.mailing_address_city).findViewById<TextView>(R.id.input_text_title_textview).text = getString(R.string.city)
        requireView().findViewById<View>(R.id.mailing_address_state).findViewById<TextView>(R.id.input_button_title_textview).text = getString(R.string.state)
        requireView().findViewById<View>(R.id.mailing_address_country).findViewById<TextView>(R.id.input_button_title_textview).text = getString(R.string.country)
        if(_presenter.country?.code?.isUSA() == true) requireView().findViewById<View>(R.id.mailing_address_postal_code).findViewById<TextView>(R.id.input_text_title_textview).text = getString(R.string.zip)
        else requireView().findViewById<View>(R.id.mailing_address_postal_code).findViewById<TextView>(R.id.input_text_title_textview).text = getString(R.string.zip_or_postal)

        requireView().findViewById<View>(R.id.mailing_address_street_address_one).findViewById<EditText>(R.id.input_text_edit_text).hint = getString(R.string.street_address)
        requireView().findViewById<View>(R.id.mailing_address_street_address_two).findViewById<EditText>(R.id.input_text_edit_text).hint = getString(R.string.street_address_two)
        requireView().findViewById<View>(R.id.mailing_address_city).findViewById<EditText>(R.id.input_text_edit_text).hint = getString(R.string.city)
        requireView().findViewById<View>(R.id.mailing_address_state).findViewById<EditText>(R.id.input_button_edit_text).hint = getString(R.string.state)
        requireView().findViewById<View>(R.id.mailing_address_country).findViewById<EditText>(R.id.input_button_edit_text).hint = getString(R.string.country)
        if(_presenter.country?.code?.isUSA() == true) requireView().findViewById<View>(R.id.mailing_address_postal_code).findViewById<EditText>(R.id.input_text_edit_text).hint = getString(R.string.zip)
        else requireView().findViewById<View>(R.id.mailing_address_postal_code).findViewById<EditText>(R.id.input_text_edit_text).hint = getString(R.string.zip_or_postal)
    }

    /**
     * The watcher is attached before setText at the end, so filling in the stored value fires it
     * once. That writes the value back to the presenter and runs validation on it straight away.
     */
    private fun streetAddress() {
        requireView().findViewById<View>(R.id.mailing_address_street_address_one).findViewById<TextView>(R.id.input_text_title_textview).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.mailing_address_street_address_one).findViewById<EditText>(R.id.input_text_edit_text).inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
        requireView().findViewById<View>(R.id.mailing_address_street_address_one).findViewById<EditText>(R.id.input_text_edit_text).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The presenter is updated on every keystroke, so it always matches the field.
                // saveAddress does not need to read the views.
                _presenter.streetAddress = s.toString()

                // Street validation uses the "street" rule key, and its status is passed with the
                // row view so the shared InputFragment handler can show it.
                val status = RequirementsService.validateData("street", s.toString())
                onInputTextViewChangeValidation(requireView().findViewById(R.id.mailing_address_street_address_one), _presenter.streetAddress, status)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        requireView().findViewById<View>(R.id.mailing_address_street_address_one).findViewById<EditText>(R.id.input_text_edit_text).setText(_presenter.streetAddress)
    }

    private fun streetAddressTwo() {
        requireView().findViewById<View>(R.id.mailing_address_street_address_two).findViewById<TextView>(R.id.input_text_title_textview).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.mailing_address_street_address_two).findViewById<EditText>(R.id.input_text_edit_text).inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
        requireView().findViewById<View>(R.id.mailing_address_street_address_two).findViewById<EditText>(R.id.input_text_edit_text).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // If the stored second line is null, setText shows an empty field, and this
                // watcher then stores "" in its place.
                _presenter.streetAddressTwo = s.toString()

                // The second address line is optional, so an empty value is not validated
                val status = if(_presenter.streetAddressTwo.isNullOrEmpty()) null
                else RequirementsService.validateData("street", _presenter.streetAddressTwo)
                // A null status is passed when the field is empty, so an empty optional line is
                // never marked invalid.
                onInputTextViewChangeValidation(requireView().findViewById(R.id.mailing_address_street_address_two), _presenter.streetAddressTwo, status)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        requireView().findViewById<View>(R.id.mailing_address_street_address_two).findViewById<EditText>(R.id.input_text_edit_text).setText(_presenter.streetAddressTwo)
    }

    /**
     * Set up the same way as the street rows: the watcher is attached first, then the stored value
     * is set, so it is validated at once.
     */
    private fun city() {
        requireView().findViewById<View>(R.id.mailing_address_city).findViewById<TextView>(R.id.input_text_title_textview).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.mailing_address_city).findViewById<EditText>(R.id.input_text_edit_text).inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
        requireView().findViewById<View>(R.id.mailing_address_city).findViewById<EditText>(R.id.input_text_edit_text).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                _presenter.city = s.toString()

                // City text is checked under the "city" rule key.
                val status = RequirementsService.validateData("city", s.toString())
                onInputTextViewChangeValidation(requireView().findViewById(R.id.mailing_address_city), _presenter.city, status)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        requireView().findViewById<View>(R.id.mailing_address_city).findViewById<EditText>(R.id.input_text_edit_text).setText(_presenter.city)
    }

    private fun state() {
        // The title over the state field is shown only once a state is set. A null state leaves it
        // invisible.
        requireView().findViewById<View>(R.id.mailing_address_state).findViewById<TextView>(R.id.input_button_title_textview).visibility = if(_presenter.state != null) View.VISIBLE else View.INVISIBLE
        // Countries without states hide the state picker
        if(_presenter.statesForCountries().isEmpty() && _presenter.country != null) {
            requireView().findViewById<View>(R.id.mailing_address_state).visibility = View.GONE
        } else {
            // This branch is also taken when no country is picked yet, even if the state list is
            // empty. So the row stays visible until a country with no states is chosen.
            requireView().findViewById<View>(R.id.mailing_address_state).visibility = View.VISIBLE
            // The click listener is replaced each time state() runs. The state list and current
            // code are read when the button is tapped, so they always match the presenter at that
            // moment.
            requireView().findViewById<View>(R.id.mailing_address_state).findViewById<Button>(R.id.input_button_button).setOnClickListener {
                requireView().clearFocus()
                UtilFunctions.hideKeyboard(requireView())
                // The picker gets the states for the current country and the current code, which
                // may be null. Its choice returns as its fragment result, passed to the receiver
                // with result code 1.
                addFragment(MailingAddressStateFragment.getInstance(_presenter.statesForCountries(), _presenter.state?.code), "MAILING_ADDRESS_STATE_FRAGMENT")
            }
            // The state field has no text watcher, so setting its text here does not write back to
            // the presenter. A null state clears the field.
            requireView().findViewById<View>(R.id.mailing_address_state).findViewById<EditText>(R.id.input_button_edit_text).setText(_presenter.state?.name)
        }
    }

    private fun country() {
        // Unlike the other rows, the country title is always visible.
        requireView().findViewById<View>(R.id.mailing_address_country).findViewById<TextView>(R.id.input_button_title_textview).visibility = View.VISIBLE
        // Disabling the field means the country can only change through the picker button below.
        requireView().findViewById<View>(R.id.mailing_address_country).findViewById<EditText>(R.id.input_button_edit_text).isEnabled = false
        requireView().findViewById<View>(R.id.mailing_address_country).findViewById<Button>(R.id.input_button_button).setOnClickListener {
            requireView().clearFocus()
            UtilFunctions.hideKeyboard(requireView())
            // The picker gets the current code (null if none) and the receiver, and reports its
            // choice with result code 0 and CountryCodeTag.
            addFragment(MailingAddressCountryFragment(_presenter.country?.code, _mailingAddressReceiver), "MAILING_ADDRESS_COUNTRY_FRAGMENT")
        }
        requireView().findViewById<View>(R.id.mailing_address_country).findViewById<EditText>(R.id.input_button_edit_text).setText(_presenter.country?.name)
    }

    private fun postalCode() {
        requireView().findViewById<View>(R.id.mailing_address_postal_code).findViewById<TextView>(R.id.input_text_title_textview).visibility = View.INVISIBLE
        // The postal code keeps the EditText's default input type, unlike the address and city
        // rows.
        requireView().findViewById<View>(R.id.mailing_address_postal_code).findViewById<EditText>(R.id.input_text_edit_text).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                _presenter.postalCode = s.toString()

                // Postal codes are checked under the "zip" rule key whatever country is picked.
                // Only the label changes with the country.
                val status = RequirementsService.validateData("zip", s.toString())
                onInputTextViewChangeValidation(requireView().findViewById(R.id.mailing_address_postal_code), _presenter.postalCode, status)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        requireView().findViewById<View>(R.id.mailing_address_postal_code).findViewById<EditText>(R.id.input_text_edit_text).setText(_presenter.postalCode)
    }

    /**
     * Called with an error message from a failed validate or save. It turns validation display on,
     * redraws every field from the presenter and then shows the message in an alert.
     */
    internal fun showValidation(errorMessage: String) {
        // The flag is set before the texts are re-set, so the watcher calls triggered by setText
        // run with it already on.
        _showValidation = true

        // Re-setting the text triggers the watchers so every field shows its validation state
        requireView().findViewById<View>(R.id.mailing_address_street_address_one).findViewById<EditText>(R.id.input_text_edit_text).setText(_presenter.streetAddress)
        requireView().findViewById<View>(R.id.mailing_address_street_address_two).findViewById<EditText>(R.id.input_text_edit_text).setText(_presenter.streetAddressTwo)
        requireView().findViewById<View>(R.id.mailing_address_city).findViewById<EditText>(R.id.input_text_edit_text).setText(_presenter.city)
        // State and country have no watchers in this fragment, so these two lines only redisplay
        // the presenter's names.
        requireView().findViewById<View>(R.id.mailing_address_state).findViewById<EditText>(R.id.input_button_edit_text).setText(_presenter.state?.name)
        requireView().findViewById<View>(R.id.mailing_address_country).findViewById<EditText>(R.id.input_button_edit_text).setText(_presenter.country?.name)
        requireView().findViewById<View>(R.id.mailing_address_postal_code).findViewById<EditText>(R.id.input_text_edit_text).setText(_presenter.postalCode)

        AlertUtil.present(requireContext(), message = errorMessage)
    }

    private fun saveAddress() {
        // The keyboard is hidden and focus cleared before validating, so the loading screen and
        // any following screens are not covered by the keyboard.
        UtilFunctions.hideKeyboard(requireView())
        requireView().clearFocus()

        // validate takes three callbacks. The first runs when checking starts and shows the
        // loading screen. The second gets the submitted address and a list of suggested addresses.
        // The third gets an error message.
        _presenter.validate({
            presentLoadingScreen("Saving Address")
        }, {
            submittedAddress, potentialAddresses ->

            if(submittedAddress.isValidated) {
                _presenter.save(submittedAddress, {
                    // The next line casts the host activity to MainActivity, so this fragment must
                    // be hosted by it for a save to finish.
                    dismissLoadingScreen()
                    (requireActivity() as MainActivity).refreshProfile()
                    // popBackStack with flags 0 pops entries down to the parent's named entry but
                    // leaves that entry on the stack, so the user lands back on the parent screen.
                    parentFragmentManager.popBackStack(_parentTag, 0)
                }, {
                    dismissLoadingScreen()
                    // A save error goes through the same path as a validation error: the fields
                    // are redrawn with validation shown, and then an alert appears.
                    showValidation(it)
                })
            } else if (potentialAddresses.isEmpty()) {
                // The loading screen is dismissed before the alert opens. If the user goes ahead,
                // it is shown again for the save.
                dismissLoadingScreen()
                // The alert gets the submitted address, and its callback passes back the address
                // to save. The success and failure handling are the same as the direct save above.
                addFragment(ValidateAddressAlertFragment(submittedAddress, Tag) {
                    presentLoadingScreen("Saving Address")
                    _presenter.save(it, {
                        dismissLoadingScreen()
                        (requireActivity() as MainActivity).refreshProfile()
                        parentFragmentManager.popBackStack(_parentTag, 0)
                    }, {
                        dismissLoadingScreen()
                        showValidation(it)
                    })
                }, "VALIDATE_ADDRESS_ALERT_FRAGMENT")
            } else {
                dismissLoadingScreen()
                // The suggestion screen gets both the submitted address and the suggestions.
                // Whichever address its callback passes back is the one saved.
                addFragment(ValidateAddressFragment(Tag, submittedAddress, potentialAddresses) {
                    presentLoadingScreen("Saving Address")
                    _presenter.save(it, {
                        dismissLoadingScreen()
                        (requireActivity() as MainActivity).refreshProfile()
                        parentFragmentManager.popBackStack(_parentTag, 0)
                    }, {
                        dismissLoadingScreen()
                        showValidation(it)
                    })
                }, "MAILING_ADDRESS_VALIDATE_FRAGMENT")
            }
        }, {
            // A failure during validation itself ends here. It dismisses the loading screen shown
            // by the start callback, then shows the message with every field's validation state.
            dismissLoadingScreen()
            showValidation(it)
        })
    }

    /**
     * Only the base cleanup runs. The state result listener needs no removal here because it is
     * bound to the view's lifecycle.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
