/*
 * Builds and runs an edit screen for three phone rows, each with a number field and an SMS toggle,
 * on top of InputFragment's shared input helpers. onViewCreated adds a Save action to the
 * navigation bar, creates the PhonePresenter and then calls onLoad, so the presenter must exist
 * before any row is wired. Each row's text watcher writes the typed number into the presenter. It
 * validates the number only when it is non-empty, and enables that row's SMS toggle only while it
 * has a number. Save hands the presenter three callbacks: one opens a loading screen, one
 * refreshes the profile and pops the back stack, and one redraws the fields and shows an alert.
 */
package org.garrania.android.uifragments.profile.provider.contact

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import org.garrania.android.R
import org.garrania.android.presenters.profile.provider.contact.PhonePresenter
import org.garrania.android.services.RequirementsService
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.InputFragment
import org.garrania.android.utility.AlertUtil

/**
 * Edit screen for one primary and two secondary phone numbers, each with an SMS-subscription
 * toggle. After a successful save, the back stack is popped to the entry tagged parentTag. It is
 * kept in the arguments, so the fragment rebuilt after the activity is recreated has it too.
 */
class PhoneFragment : InputFragment() {

    /**
     * Read from the arguments on every access. requireArguments throws if no arguments were set,
     * and the !! throws if the key is missing, so the fragment has to be created through
     * getInstance.
     */
    private val parentTag: String get() = requireArguments().getString(PARENT_TAG)!!
    /**
     * Holds the three numbers and the three SMS flags that the watchers, click listeners and save
     * all share. It is lateinit and assigned in onViewCreated, so reading it before then throws.
     */
    private lateinit var _presenter : PhonePresenter

    companion object {
        const val Tag = "PHONES_FRAGMENT"
        private const val PARENT_TAG = "PARENT_TAG"
        /**
         * Stores the tag in the arguments bundle, which parentTag then reads.
         */
        fun getInstance(parentTag: String) = PhoneFragment().apply { arguments = bundleOf(PARENT_TAG to parentTag) }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_profile_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tapping the Save action runs updatePhones.
        setupNavigation("Edit Phone",0,null, "Save", {
            updatePhones()
        })

        // Must come before onLoad, because the row setup reads the presenter fields and the
        // watchers write them.
        _presenter = PhonePresenter()

        onLoad()
    }

    /**
     * Order matters: placeholders sets the titles and hints first, and then each row method hides
     * its title and binds its data.
     */
    fun onLoad() {
        placeholders()
        primaryPhone()
        firstSecondaryPhone()
        secondSecondaryPhone()
    }

    /**
     * All three rows reuse the same inner view ids, so every lookup starts from the row container.
     * A lookup from the root by an inner id would only ever find one row's child.
     */
    private fun placeholders() {
        val primary = requireView().findViewById<View>(R.id.phone_primary)
        val primaryTitle = primary.findViewById<TextView>(R.id.input_text_title_textview)
        primaryTitle.text = getString(R.string.phone)

        val firstSecondary = requireView().findViewById<View>(R.id.phone_first_secondary)
        val firstSecondaryTitle = firstSecondary.findViewById<TextView>(R.id.input_text_title_textview)
        firstSecondaryTitle.text = getString(R.string.phone)

        val secondSecondary = requireView().findViewById<View>(R.id.phone_second_secondary)
        val secondSecondaryTitle = secondSecondary.findViewById<TextView>(R.id.input_text_title_textview)
        secondSecondaryTitle.text = getString(R.string.phone)

        val primaryInput = requireView().findViewById<View>(R.id.phone_primary)
        val primaryEditText = primaryInput.findViewById<EditText>(R.id.input_text_edit_text)
        primaryEditText.hint = getString(R.string.phone)

        val firstSecondaryInput = requireView().findViewById<View>(R.id.phone_first_secondary)
        val firstSecondaryEditText = firstSecondaryInput.findViewById<EditText>(R.id.input_text_edit_text)
        firstSecondaryEditText.hint = getString(R.string.phone)

        val secondSecondaryInput = requireView().findViewById<View>(R.id.phone_second_secondary)
        val secondSecondaryEditText = secondSecondaryInput.findViewById<EditText>(R.id.input_text_edit_text)
        secondSecondaryEditText.hint = getString(R.string.phone)

        val primarySms = requireView().findViewById<View>(R.id.phone_primary_sms)
        val primarySmsRadioText = primarySms.findViewById<TextView>(R.id.radio_button_textview)
        primarySmsRadioText.text = getString(R.string.sms_subscribed)

        val firstSecondarySms = requireView().findViewById<View>(R.id.phone_first_secondary_sms)
        val firstSecondarySmsRadioText = firstSecondarySms.findViewById<TextView>(R.id.radio_button_textview)
        firstSecondarySmsRadioText.text = getString(R.string.sms_subscribed)

        val secondSecondarySms = requireView().findViewById<View>(R.id.phone_second_secondary_sms)
        val secondSecondarySmsRadioText = secondSecondarySms.findViewById<TextView>(R.id.radio_button_textview)
        secondSecondarySmsRadioText.text = getString(R.string.sms_subscribed)
    }

    private fun primaryPhone() {
        val primary = requireView().findViewById<View>(R.id.phone_primary)
        val title = primary.findViewById<TextView>(R.id.input_text_title_textview)
        // INVISIBLE keeps the title's layout space, so the row does not shift. The text set in
        // placeholders stays but is not shown.
        title.visibility = View.INVISIBLE

        val input = requireView().findViewById<View>(R.id.phone_primary)
        val editText = input.findViewById<EditText>(R.id.input_text_edit_text)
        editText.inputType = InputType.TYPE_CLASS_PHONE

        val editTextInput = requireView().findViewById<View>(R.id.phone_primary)
        val editTextInputEditText = editTextInput.findViewById<EditText>(R.id.input_text_edit_text)
        // This watcher is registered before the setText below, so that setText also passes through
        // it. The presenter field is then rewritten from the shown text, validated, and the
        // toggle's enabled state is set again.
        editTextInputEditText.addTextChangedListener(object : TextWatcher {
            override  fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override  fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                _presenter.primaryPhoneNumber = sequence.toString()
                var requirementsValidation : String? = null
                // An empty number skips validation and passes null, so a blank row counts as "no
                // number" and not as an error. For example, "" leaves requirementsValidation null,
                // while "555" gets whatever validateData returns for the "phone" rule.
                if (!_presenter.primaryPhoneNumber.isNullOrEmpty()) {
                    requirementsValidation = RequirementsService.validateData("phone", _presenter.primaryPhoneNumber)
                }
                // Disabling the toggle only stops clicks. The stored isPrimarySmsSubscribed flag
                // keeps its value when the number is cleared.
                requireView().findViewById<View>(R.id.phone_primary_sms).isEnabled = !_presenter.primaryPhoneNumber.isNullOrEmpty()
                // The helper gets the row, the current text and the validation message, which is
                // null when nothing was checked.
                onInputTextViewChangeValidation(requireView().findViewById<View>(R.id.phone_primary), _presenter.primaryPhoneNumber, requirementsValidation)
            }
            override  fun afterTextChanged(s: Editable?) { }
        })

        // Sets the toggle's first state before any text is set; the watcher sets it again during
        // the setText below.
        requireView().findViewById<View>(R.id.phone_primary_sms).isEnabled = !_presenter.primaryPhoneNumber.isNullOrEmpty()
        val phoneRow = requireView().findViewById<View>(R.id.phone_primary)
        val phoneEditText = phoneRow.findViewById<EditText>(R.id.input_text_edit_text)
        phoneEditText.setText(_presenter.primaryPhoneNumber)

        val primarySms = requireView().findViewById<View>(R.id.phone_primary_sms)
        // Draws the toggle from the current flag. The click handler below flips the flag (true
        // becomes false and false becomes true) and then redraws with the new value.
        radioButton(primarySms, _presenter.isPrimarySmsSubscribed)
        requireView().findViewById<View>(R.id.phone_primary_sms).setOnClickListener {
            _presenter.isPrimarySmsSubscribed = !_presenter.isPrimarySmsSubscribed
            val primarySms = requireView().findViewById<View>(R.id.phone_primary_sms)
            radioButton(primarySms, _presenter.isPrimarySmsSubscribed)
        }
    }

    /**
     * Same wiring as primaryPhone, applied to the first secondary row and its own presenter
     * fields.
     */
    private fun firstSecondaryPhone() {
        val firstSecondary = requireView().findViewById<View>(R.id.phone_first_secondary)
        val title = firstSecondary.findViewById<TextView>(R.id.input_text_title_textview)
        title.visibility = View.INVISIBLE

        val input = requireView().findViewById<View>(R.id.phone_first_secondary)
        val editText = input.findViewById<EditText>(R.id.input_text_edit_text)
        editText.inputType = InputType.TYPE_CLASS_PHONE

        val editTextInput = requireView().findViewById<View>(R.id.phone_first_secondary)
        val editTextInputEditText = editTextInput.findViewById<EditText>(R.id.input_text_edit_text)
        editTextInputEditText.addTextChangedListener(object : TextWatcher {
            override  fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override  fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                _presenter.firstSecondaryPhoneNumber = sequence.toString()
                var requirementsValidation : String? = null
                if (!_presenter.firstSecondaryPhoneNumber.isNullOrEmpty()) {
                    requirementsValidation = RequirementsService.validateData("phone", _presenter.firstSecondaryPhoneNumber)
                }
                requireView().findViewById<View>(R.id.phone_first_secondary_sms).isEnabled = !_presenter.firstSecondaryPhoneNumber.isNullOrEmpty()
                onInputTextViewChangeValidation(requireView().findViewById<View>(R.id.phone_first_secondary), _presenter.firstSecondaryPhoneNumber, requirementsValidation)
            }
            override  fun afterTextChanged(s: Editable?) { }
        })

        requireView().findViewById<View>(R.id.phone_first_secondary_sms).isEnabled = !_presenter.firstSecondaryPhoneNumber.isNullOrEmpty()
        val phoneRow = requireView().findViewById<View>(R.id.phone_first_secondary)
        val phoneEditText = phoneRow.findViewById<EditText>(R.id.input_text_edit_text)
        phoneEditText.setText(_presenter.firstSecondaryPhoneNumber)

        val firstSecondarySms = requireView().findViewById<View>(R.id.phone_first_secondary_sms)
        radioButton(firstSecondarySms, _presenter.isFirstSecondarySmsSubscribed)
        requireView().findViewById<View>(R.id.phone_first_secondary_sms).setOnClickListener {
            _presenter.isFirstSecondarySmsSubscribed = !_presenter.isFirstSecondarySmsSubscribed
            val firstSecondarySms = requireView().findViewById<View>(R.id.phone_first_secondary_sms)
            radioButton(firstSecondarySms, _presenter.isFirstSecondarySmsSubscribed)
        }
    }

    /**
     * Same wiring as primaryPhone for the second secondary row. Here setText runs before the
     * enabled state is set, so that line sets the same value the watcher just set.
     */
    private fun secondSecondaryPhone() {
        val secondSecondary = requireView().findViewById<View>(R.id.phone_second_secondary)
        val title = secondSecondary.findViewById<TextView>(R.id.input_text_title_textview)
        title.visibility = View.INVISIBLE

        val input = requireView().findViewById<View>(R.id.phone_second_secondary)
        val editText = input.findViewById<EditText>(R.id.input_text_edit_text)
        editText.inputType = InputType.TYPE_CLASS_PHONE

        val editTextInput = requireView().findViewById<View>(R.id.phone_second_secondary)
        val editTextInputEditText = editTextInput.findViewById<EditText>(R.id.input_text_edit_text)
        editTextInputEditText.addTextChangedListener(object : TextWatcher {
            override  fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override  fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                _presenter.secondSecondaryPhoneNumber = sequence.toString()
                var requirementsValidation : String? = null
                if (!_presenter.secondSecondaryPhoneNumber.isNullOrEmpty()) {
                    requirementsValidation = RequirementsService.validateData("phone", _presenter.secondSecondaryPhoneNumber)
                }
                requireView().findViewById<View>(R.id.phone_second_secondary_sms).isEnabled = !_presenter.secondSecondaryPhoneNumber.isNullOrEmpty()
                onInputTextViewChangeValidation(requireView().findViewById<View>(R.id.phone_second_secondary), _presenter.secondSecondaryPhoneNumber, requirementsValidation)
            }
            override  fun afterTextChanged(s: Editable?) { }
        })

        val phoneRow = requireView().findViewById<View>(R.id.phone_second_secondary)
        val phoneEditText = phoneRow.findViewById<EditText>(R.id.input_text_edit_text)
        phoneEditText.setText(_presenter.secondSecondaryPhoneNumber)

        requireView().findViewById<View>(R.id.phone_second_secondary_sms).isEnabled = !_presenter.secondSecondaryPhoneNumber.isNullOrEmpty()
        val secondSecondarySms = requireView().findViewById<View>(R.id.phone_second_secondary_sms)
        radioButton(secondSecondarySms, _presenter.isSecondSecondarySmsSubscribed)
        requireView().findViewById<View>(R.id.phone_second_secondary_sms).setOnClickListener {
            _presenter.isSecondSecondarySmsSubscribed = !_presenter.isSecondSecondarySmsSubscribed
            val secondSecondarySms = requireView().findViewById<View>(R.id.phone_second_secondary_sms)
            radioButton(secondSecondarySms, _presenter.isSecondSecondarySmsSubscribed)
        }
    }

    /**
     * The presenter decides whether the data is valid and calls back into these three handlers.
     * The onSuccess cast means the fragment must be hosted by MainActivity, or it throws
     * ClassCastException.
     */
    private fun updatePhones() {
        _presenter.save(
            onValidationSuccess = {
                presentLoadingScreen("Saving Phones")
            },
            onSuccess =  {
                (activity as MainActivity).refreshProfile()

                try {
                    // Flag 0 pops everything above the parentTag entry and leaves that entry on
                    // top. If the pop throws, the loading screen is dismissed and the save still
                    // counts as done.
                    parentFragmentManager.popBackStackImmediate(parentTag, 0)
                } catch (ex: Exception) { dismissLoadingScreen() }
            },
            onError = {
                showValidation(it)
            }
        )
    }

    private fun showValidation(errorMessage : String) {
        // Closes the loading screen opened by onValidationSuccess, before the alert appears.
        dismissLoadingScreen()

        // Set before the setText calls below, so each watcher they trigger runs its validation
        // with this flag already on.
        _showValidation = true

        // Writing each presenter value back into its field fires that row's watcher. This runs
        // validation on all three rows again, including rows the user never edited.
        val primary = requireView().findViewById<View>(R.id.phone_primary)
        val editText = primary.findViewById<EditText>(R.id.input_text_edit_text)
        editText.setText(_presenter.primaryPhoneNumber)

        val firstSecondary = requireView().findViewById<View>(R.id.phone_first_secondary)
        val firstSecondaryEditText = firstSecondary.findViewById<EditText>(R.id.input_text_edit_text)
        firstSecondaryEditText.setText(_presenter.firstSecondaryPhoneNumber)

        val secondSecondary = requireView().findViewById<View>(R.id.phone_second_secondary)
        val secondSecondaryEditText = secondSecondary.findViewById<EditText>(R.id.input_text_edit_text)
        secondSecondaryEditText.setText(_presenter.secondSecondaryPhoneNumber)

        // Shown last, after every row has been validated again, so the alert appears over the
        // updated fields.
        AlertUtil.present(requireContext(), message = errorMessage)
    }

    /**
     * Only delegates to super. A fresh PhonePresenter is created the next time onViewCreated runs.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
