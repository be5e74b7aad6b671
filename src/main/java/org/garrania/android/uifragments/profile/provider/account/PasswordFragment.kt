/*
 * Lets the session user change their password on a screen with three fields: current, new and
 * confirmation. onViewCreated wires the Save action to savePassword and calls onLoad, which
 * attaches a TextWatcher and a Show/Hide toggle to each field. The watchers show each field's
 * title and toggle once it has text, but show error lines only after _showValidation is set.
 * savePassword sets that flag, checks that new and confirm match and that RequirementsService
 * accepts the new password, then sends a PasswordModel to AccountService.updatePassword. On
 * failure an alert appears and every field's text is written back to itself, so the watchers
 * redraw their errors.
 */
package org.garrania.android.uifragments.profile.provider.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.os.bundleOf

import org.garrania.android.R
import org.garrania.android.models.UserSession
import org.garrania.android.models.profile.provider.account.PasswordModel
import org.garrania.android.services.RequirementsService
import org.garrania.android.services.account.AccountService
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UtilFunctions

/**
 * Reads its parent tag from the arguments bundle, so create it through getInstance; any other
 * construction leaves PARENT_TAG unset and the !! in _parentTag throws on the first successful
 * save.
 */
class PasswordFragment: BaseFragment() {
    // Properties
    // Kept in the arguments, so the fragment rebuilt after the activity is recreated has it too
    private val _parentTag: String get() = requireArguments().getString(PARENT_TAG)!!
    /**
     * Starts false, so typing before the first Save never shows an error line. savePassword sets
     * it to true and nothing sets it back, so from then on every keystroke revalidates the edited
     * field.
     */
    private var _showValidation = false
    /**
     * Shown under the current-password field when its text differs from
     * UserSession.security.password.
     */
    private val _verifyPasswordErrorMessage = "Current password did not match"
    /**
     * Used both by the confirm-field watcher and by the alert that savePassword shows when the new
     * and confirm texts differ.
     */
    private val _confirmPasswordErrorMessage = "New Password and Confirm Password do not match"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // savePassword is passed by reference as the action for the Save text, and this is its
        // only caller in the class.
        setupNavigation("Edit Password", textAction = ::savePassword, actionText = getString(R.string.save))
        onLoad()
    }

    /**
     * Call it once per view. Each call adds another TextWatcher and replaces the click listener on
     * each field, so a second call would run every validation twice per keystroke.
     */
    fun onLoad() {
        // Hide Title
        requireView().findViewById<TextView>(R.id.current_password_input_title).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.new_password_input_title).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.confirm_password_input_title).visibility = View.INVISIBLE

        // Hide Visibility Button
        requireView().findViewById<ImageButton>(R.id.current_password_visibility).visibility = View.INVISIBLE
        // The Show/Hide buttons and their labels start hidden and appear only when their field has
        // text, so an empty field offers nothing to reveal.
        requireView().findViewById<View>(R.id.current_password_visibility_label).visibility = View.INVISIBLE
        requireView().findViewById<ImageButton>(R.id.new_password_visibility).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.new_password_visibility_label).visibility = View.INVISIBLE
        requireView().findViewById<ImageButton>(R.id.confirm_password_visibility).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.confirm_password_visibility_label).visibility = View.INVISIBLE

        // Add Password change Event. triggers validation of data
        requireView().findViewById<EditText>(R.id.current_password_input_text_view).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // The error state depends on _showValidation and a string compare with the stored
            // session password. The title and toggle state depends only on whether the text is
            // empty, so titles appear even before the first Save.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Validate against the stored current password
                // Present any data validation errors.
                val request = _showValidation && UserSession.security.password != text.toString()
                if(request) {
                    // Show Errors
                    requireView().findViewById<TextView>(R.id.current_password_input_error_text_view).text = _verifyPasswordErrorMessage
                    // The error line uses GONE so it takes no space when hidden, while titles and
                    // toggles use INVISIBLE and keep their space, so the layout does not jump as
                    // they appear.
                    requireView().findViewById<TextView>(R.id.current_password_input_error_text_view).visibility = View.VISIBLE
                } else if(!request) {
                    // Hide Errors
                    requireView().findViewById<TextView>(R.id.current_password_input_error_text_view).text = ""
                    requireView().findViewById<TextView>(R.id.current_password_input_error_text_view).visibility = View.GONE
                }
                // Text view Characters are empty
                if(text.isNullOrEmpty()) {
                    // Hide Title
                    requireView().findViewById<TextView>(R.id.current_password_input_title).visibility = View.INVISIBLE
                    // Empty text hides the title and the toggle together. Deleting the last
                    // character therefore removes the button even if the field is currently
                    // revealed.
                    requireView().findViewById<ImageButton>(R.id.current_password_visibility).visibility = View.INVISIBLE
                    requireView().findViewById<View>(R.id.current_password_visibility_label).visibility = View.INVISIBLE
                } else {
                    // Show Title
                    requireView().findViewById<TextView>(R.id.current_password_input_title).visibility = View.VISIBLE
                    requireView().findViewById<ImageButton>(R.id.current_password_visibility).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.current_password_visibility_label).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        // Add Password change Event. triggers validation of data
        requireView().findViewById<EditText>(R.id.new_password_input_text_view).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // validateData returns the failure text for the "password" rules; null or empty means
            // the text passes. For example, with validation on and a too-short entry, the returned
            // message itself becomes the error line.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Validate against the Password Requirements
                val requirementFailures = RequirementsService.validateData("password",text.toString())
                // Present any data validation errors.
                val request = _showValidation && !requirementFailures.isNullOrEmpty()
                if(request) {
                    // Show Errors
                    requireView().findViewById<TextView>(R.id.new_password_input_error_text_view).text = requirementFailures
                    requireView().findViewById<TextView>(R.id.new_password_input_error_text_view).visibility = View.VISIBLE
                } else if(!request){
                    // Hide Errors
                    requireView().findViewById<TextView>(R.id.new_password_input_error_text_view).text = ""
                    requireView().findViewById<TextView>(R.id.new_password_input_error_text_view).visibility = View.GONE
                }
                // Text view Characters are empty
                if(text.isNullOrEmpty()) {
                    // Hide Title
                    requireView().findViewById<TextView>(R.id.new_password_input_title).visibility = View.INVISIBLE
                    requireView().findViewById<ImageButton>(R.id.new_password_visibility).visibility = View.INVISIBLE
                    requireView().findViewById<View>(R.id.new_password_visibility_label).visibility = View.INVISIBLE
                } else {
                    // Show Title
                    requireView().findViewById<TextView>(R.id.new_password_input_title).visibility = View.VISIBLE
                    requireView().findViewById<ImageButton>(R.id.new_password_visibility).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.new_password_visibility_label).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        // Add Password change Event. triggers validation of data
        requireView().findViewById<EditText>(R.id.confirm_password_input_text_view).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Compares against the new-password field's text at the moment of this keystroke. If
            // the user later edits only the new-password field, this error line keeps its old
            // state until the confirm field changes or savePassword writes it back.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Validate against the new password
                // Present any data validation errors.
                val request = _showValidation && text.toString() != requireView().findViewById<EditText>(R.id.new_password_input_text_view).text.toString()
                // With validation on, new "abc1" and confirm "abc" give request true and show the
                // mismatch message. Typing "1" makes both "abc1", so the line is hidden again.
                if(request) {
                    // Show Errors
                    requireView().findViewById<TextView>(R.id.confirm_password_input_error_text_view).text = _confirmPasswordErrorMessage
                    requireView().findViewById<TextView>(R.id.confirm_password_input_error_text_view).visibility = View.VISIBLE
                } else if(!request) {
                    // Hide Errors
                    requireView().findViewById<TextView>(R.id.confirm_password_input_error_text_view).text = ""
                    requireView().findViewById<TextView>(R.id.confirm_password_input_error_text_view).visibility = View.GONE
                }
                // Text view Characters are empty
                if(text.isNullOrEmpty()) {
                    // Hide Title
                    requireView().findViewById<TextView>(R.id.confirm_password_input_title).visibility = View.INVISIBLE
                    requireView().findViewById<ImageButton>(R.id.confirm_password_visibility).visibility = View.INVISIBLE
                    requireView().findViewById<View>(R.id.confirm_password_visibility_label).visibility = View.INVISIBLE
                } else {
                    // Show Title
                    requireView().findViewById<TextView>(R.id.confirm_password_input_title).visibility = View.VISIBLE
                    requireView().findViewById<ImageButton>(R.id.confirm_password_visibility).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.confirm_password_visibility_label).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        // show password on click listener for current password
        requireView().findViewById<ImageButton>(R.id.current_password_visibility).setOnClickListener {
            // get current item type
            val inputField = requireView().findViewById<EditText>(R.id.current_password_input_text_view)
            // The field counts as masked only while it holds the PasswordTransformationMethod
            // singleton. Any other method, including none, counts as revealed, so the first tap
            // then masks the text.
            val isPassword = inputField.transformationMethod == PasswordTransformationMethod.getInstance()
            // toggle input view and button word
            if (isPassword) {
                // HideReturnsTransformationMethod shows the characters as typed. The label
                // switches to "Hide" to name what the next tap does.
                inputField.transformationMethod = HideReturnsTransformationMethod.getInstance()
                requireView().findViewById<TextView>(R.id.current_password_visibility_label).text = "Hide"
            } else if (!isPassword) {
                inputField.transformationMethod = PasswordTransformationMethod.getInstance()
                requireView().findViewById<TextView>(R.id.current_password_visibility_label).text = "Show"
            }
        }

        // show password on click listener for new password
        requireView().findViewById<ImageButton>(R.id.new_password_visibility).setOnClickListener {
            // get current item type
            val inputField = requireView().findViewById<EditText>(R.id.new_password_input_text_view)
            // Same toggle as for the current-password field; it reads and flips only the
            // new-password field and its own label.
            val isPassword = inputField.transformationMethod == PasswordTransformationMethod.getInstance()
            // toggle input view and button word
            if (isPassword) {
                inputField.transformationMethod = HideReturnsTransformationMethod.getInstance()
                requireView().findViewById<TextView>(R.id.new_password_visibility_label).text = "Hide"
            } else if (!isPassword) {
                inputField.transformationMethod = PasswordTransformationMethod.getInstance()
                requireView().findViewById<TextView>(R.id.new_password_visibility_label).text = "Show"
            }
        }

        // show password on click listener for confirm password
        requireView().findViewById<ImageButton>(R.id.confirm_password_visibility).setOnClickListener {
            // get current item type
            val inputField = requireView().findViewById<EditText>(R.id.confirm_password_input_text_view)
            // Same toggle again, applied to the confirmation field and its label.
            val isPassword = inputField.transformationMethod == PasswordTransformationMethod.getInstance()
            // toggle input view and button word
            if (isPassword) {
                inputField.transformationMethod = HideReturnsTransformationMethod.getInstance()
                requireView().findViewById<TextView>(R.id.confirm_password_visibility_label).text = "Hide"
            } else if (!isPassword) {
                inputField.transformationMethod = PasswordTransformationMethod.getInstance()
                requireView().findViewById<TextView>(R.id.confirm_password_visibility_label).text = "Show"
            }
        }
    }

    /**
     * The checks run in a fixed order: match first, then requirements, then the service call. A
     * mismatched pair therefore shows only the mismatch alert, even if the new password would also
     * fail the rules.
     */
    private fun savePassword() {
        // Hide the Keyboard
        UtilFunctions.hideKeyboard(requireView())

        // Set ShowValidation to True
        _showValidation = true

        // Verify the new and confirmed passwords are the same
        val passwordCheck = requireView().findViewById<EditText>(R.id.new_password_input_text_view).text.toString() ==
                requireView().findViewById<EditText>(R.id.confirm_password_input_text_view).text.toString()

        // Compares plain strings, so two empty fields count as matching. The rule check below then
        // decides whether an empty new password passes.
        if(passwordCheck) {
            // This repeats the new-field watcher's check, but here it gates the save whether or
            // not any error line is showing.
            val passwordRequirements = RequirementsService.validateData("password",
                        requireView().findViewById<EditText>(R.id.new_password_input_text_view).text.toString())

            if (passwordRequirements.isNullOrEmpty()) { // requirement validation is nil or empty
                // The loading screen is dismissed in both service callbacks, so every path through
                // updatePassword closes it.
                presentLoadingScreen("Saving Password")

                // Create Password Model
                val accountModel = PasswordModel(
                    UserSession.security.username,
                    requireView().findViewById<EditText>(R.id.current_password_input_text_view).text.toString(),
                    "",
                    requireView().findViewById<EditText>(R.id.new_password_input_text_view).text.toString(),
                    requireView().findViewById<EditText>(R.id.confirm_password_input_text_view).text.toString()
                )
                // Update Password Call, upon success the profile is refreshed and the screen is closed.
                AccountService.updatePassword(accountModel,
                    {
                        // On success the activity refreshes the profile before this fragment
                        // leaves the back stack.
                        dismissLoadingScreen()

                        (activity as MainActivity).refreshProfile()
                        // Flag 0 pops every entry above the one named _parentTag but keeps that
                        // entry, so the parent screen is shown again.
                        parentFragmentManager.popBackStack(_parentTag,0)
                    },
                    {
                        // On failure the loading screen is closed first, then the message from the
                        // service appears in an alert.
                        dismissLoadingScreen()

                        AlertUtil.present(requireContext(), "Error", it)
                        // Setting each field to its own text fires its onTextChanged, and
                        // _showValidation is now true. Each field therefore shows its current
                        // error line without the user typing again; the same three writes appear
                        // in both branches below.
                        requireView().findViewById<EditText>(R.id.current_password_input_text_view).setText(requireView().findViewById<EditText>(R.id.current_password_input_text_view).text)
                        requireView().findViewById<EditText>(R.id.new_password_input_text_view).setText(requireView().findViewById<EditText>(R.id.new_password_input_text_view).text)
                        requireView().findViewById<EditText>(R.id.confirm_password_input_text_view).setText(requireView().findViewById<EditText>(R.id.confirm_password_input_text_view).text)
                    })
            } else { // requirement validation does not pass
                // Display Error Message
                AlertUtil.present(requireContext(), "Error", passwordRequirements, getString(R.string.ok), positiveAction = { UtilFunctions.showKeyboard(requireView().findViewById<EditText>(R.id.new_password_input_text_view))})

                // This write-back runs right after the alert is presented and does not wait for
                // OK. OK then only reopens the keyboard on the new-password field.
                requireView().findViewById<EditText>(R.id.current_password_input_text_view).setText(requireView().findViewById<EditText>(R.id.current_password_input_text_view).text)
                requireView().findViewById<EditText>(R.id.new_password_input_text_view).setText(requireView().findViewById<EditText>(R.id.new_password_input_text_view).text)
                requireView().findViewById<EditText>(R.id.confirm_password_input_text_view).setText(requireView().findViewById<EditText>(R.id.confirm_password_input_text_view).text)
            }
        } else {
            // The OK action puts the keyboard on the confirmation field, the one the mismatch
            // message points at.
            AlertUtil.present(requireContext(), "Error", _confirmPasswordErrorMessage, getString(R.string.ok), positiveAction = { UtilFunctions.showKeyboard(requireView().findViewById<EditText>(R.id.confirm_password_input_text_view))})

            // The field rewrite makes the confirm watcher show the mismatch line, and the other
            // two watchers show theirs as well.
            requireView().findViewById<EditText>(R.id.current_password_input_text_view).setText(requireView().findViewById<EditText>(R.id.current_password_input_text_view).text)
            requireView().findViewById<EditText>(R.id.new_password_input_text_view).setText(requireView().findViewById<EditText>(R.id.new_password_input_text_view).text)
            requireView().findViewById<EditText>(R.id.confirm_password_input_text_view).setText(requireView().findViewById<EditText>(R.id.confirm_password_input_text_view).text)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Public name for this screen, for callers to use as its fragment or back-stack tag.
         */
        const val Tag = "PASSWORD_FRAGMENT"
        /**
         * Bundle key for the parent tag; it is private, so only getInstance and _parentTag use it.
         */
        private const val PARENT_TAG = "PARENT_TAG"

        /**
         * Stores parentTag in the arguments, so _parentTag can read it for popBackStack after a
         * successful save.
         */
        fun getInstance(parentTag: String) = PasswordFragment().apply { arguments = bundleOf(PARENT_TAG to parentTag) }
    }
}
