/*
 * Lets the signed-in user type a new username twice and submit it to the account service. Loading
 * fills in the current username and puts text watchers on both new-username fields. Each watcher
 * toggles that field's error line and floating title as the text changes. Error lines stay hidden
 * until the first save press sets _showValidation. Saving checks, in order, that the two entries
 * match, that RequirementsService accepts the value, and only then calls
 * AccountService.changeUsername behind a loading screen.
 */
package org.garrania.android.uifragments.profile.provider.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import org.garrania.android.R
import org.garrania.android.models.UserSession
import org.garrania.android.models.profile.provider.account.UsernameModel
import org.garrania.android.services.RequirementsService
import org.garrania.android.services.account.AccountService
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UtilFunctions

/**
 * Screen for changing the signed-in user's username. parentTag names the back-stack entry to
 * return to after a successful save. It is kept in the arguments, so the fragment rebuilt after
 * the activity is recreated has it too.
 */
class UsernameFragment : BaseFragment() {

    companion object{
        const val Tag = "USERNAME_FRAGMENT"
        private const val PARENT_TAG = "PARENT_TAG"
        /**
         * _parentTag reads PARENT_TAG back with !!, so instances must be built through this
         * factory, or a successful save will throw when it pops the back stack.
         */
        fun getInstance(parentTag: String) = UsernameFragment().apply { arguments = bundleOf(PARENT_TAG to parentTag) }
    }

    /**
     * Stays false until the first save press and is never set back to false here, so typing before
     * that press shows no error messages.
     */
    private var _showValidation = false
    /**
     * Read from the arguments on every access; only the success path of saveUsername uses it.
     */
    private val _parentTag: String get() = requireArguments().getString(PARENT_TAG)!!
    /**
     * Shared by the confirm-field watcher and the mismatch alert, so both show the same text.
     */
    private val _confirmUsernameErrorMessage = "New Username and Confirm Username do not match"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?) : View {
        return inflater.inflate(R.layout.fragment_profile_username, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupNavigation("Edit Username", actionText = getString(R.string.save), textAction = { saveUsername() })

        onLoad()
    }

    fun onLoad(){

        // The current username is shown here and is also sent as the old value in the
        // UsernameModel.
        requireView().findViewById<EditText>(R.id.username_input_text_view).setText(
            UserSession.security.username)
        // INVISIBLE keeps the titles' layout space, unlike GONE. The watchers show a title once
        // its field has text.
        requireView().findViewById<TextView>(R.id.new_username_input_title).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.confirm_username_input_title).visibility = View.INVISIBLE

        requireView().findViewById<EditText>(R.id.new_username_input_text_view).addTextChangedListener(object:
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

                // Runs on every keystroke, even while errors are hidden. A null or empty result
                // means the value passes.
                val error = RequirementsService.validateData("username", text.toString())

                if(_showValidation && !error.isNullOrEmpty()){
                    requireView().findViewById<TextView>(R.id.new_username_input_error_text_view).text = error
                    requireView().findViewById<TextView>(R.id.new_username_input_error_text_view).visibility = View.VISIBLE
                }else{
                    requireView().findViewById<TextView>(R.id.new_username_input_error_text_view).text = ""
                    requireView().findViewById<TextView>(R.id.new_username_input_error_text_view).visibility = View.GONE
                }

                // The title is visible only when the field is non-empty: "a" shows it, and
                // clearing the field hides it again.
                requireView().findViewById<TextView>(R.id.new_username_input_title).visibility = if(text.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE


            }

        })

        requireView().findViewById<EditText>(R.id.confirm_username_input_text_view).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

                // Compares against the new-username text at the moment the confirm field changes.
                // For example, new "abc" with confirm "ab" shows the mismatch message once
                // validation is on.
                if(_showValidation && text.toString() != requireView().findViewById<EditText>(
                        R.id.new_username_input_text_view).text.toString()){
                    requireView().findViewById<TextView>(R.id.confirm_username_input_error_text_view).text = _confirmUsernameErrorMessage
                    requireView().findViewById<TextView>(R.id.confirm_username_input_error_text_view).visibility = View.VISIBLE
                }else{
                    requireView().findViewById<TextView>(R.id.confirm_username_input_error_text_view).text = ""
                    requireView().findViewById<TextView>(R.id.confirm_username_input_error_text_view).visibility = View.GONE
                }

                requireView().findViewById<TextView>(R.id.confirm_username_input_title).visibility = if(text.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            }

        })

    }

    /**
     * The keyboard is hidden and validation is switched on before any check, so the text
     * re-assignments below can bring up the error lines.
     */
    private fun saveUsername() {

        UtilFunctions.hideKeyboard(requireView())
        _showValidation = true

        // Exact, case-sensitive string comparison. Two empty fields count as matching and go on to
        // the RequirementsService check.
        val passwordsMatch = requireView().findViewById<EditText>(R.id.new_username_input_text_view).text.toString() ==
                requireView().findViewById<EditText>(R.id.confirm_username_input_text_view).text.toString()

        if(passwordsMatch){

            val error =
                RequirementsService.validateData(
                    "username",
                    requireView().findViewById<EditText>(R.id.new_username_input_text_view).text.toString()
                )

            if(error.isNullOrEmpty() ){

                presentLoadingScreen("Saving Username")

                // UsernameModel takes the current, new and confirm values in that order. The two
                // lambdas are the success and failure callbacks.
                AccountService.changeUsername(UsernameModel(
                    UserSession.security.username,
                    requireView().findViewById<EditText>(R.id.new_username_input_text_view).text.toString(),
                    requireView().findViewById<EditText>(R.id.confirm_username_input_text_view).text.toString()), {
                    // On success, MainActivity refreshes the profile. popBackStack with flags 0
                    // pops the entries above the parentTag entry and keeps that entry itself.
                    dismissLoadingScreen()

                    (activity as MainActivity).refreshProfile()

                    parentFragmentManager.popBackStack(_parentTag, 0)
                },{
                    // On failure, the loading screen is dismissed first so the alert showing the
                    // returned message is not covered.
                    dismissLoadingScreen()
                    AlertUtil.present(this.requireContext(), "Error", it)
                    // Assigning each field's text to itself fires its TextWatcher. With
                    // _showValidation now true, this redraws both error lines for the current
                    // contents.
                    requireView().findViewById<EditText>(R.id.new_username_input_text_view).text =
                        requireView().findViewById<EditText>(R.id.new_username_input_text_view).text
                    requireView().findViewById<EditText>(R.id.confirm_username_input_text_view).text =
                        requireView().findViewById<EditText>(R.id.confirm_username_input_text_view).text
                })

            }else{
                // A rule failure alerts with the validator's message. Its OK action reopens the
                // keyboard on the new-username field.
                AlertUtil.present(
                    this.requireContext(),
                    "Error",
                    error,
                    getString(R.string.ok),
                    { UtilFunctions.showKeyboard(requireView().findViewById<EditText>(R.id.new_username_input_text_view)) }
                )
                // Re-fires both watchers so the rule error appears under the new-username field.
                requireView().findViewById<EditText>(R.id.new_username_input_text_view).text =
                    requireView().findViewById<EditText>(R.id.new_username_input_text_view).text
                requireView().findViewById<EditText>(R.id.confirm_username_input_text_view).text =
                    requireView().findViewById<EditText>(R.id.confirm_username_input_text_view).text
            }
        }else{
            // A mismatch reuses _confirmUsernameErrorMessage, and OK reopens the keyboard on the
            // confirm field instead.
            AlertUtil.present(
                this.requireContext(),
                "Error",
                _confirmUsernameErrorMessage,
                getString(R.string.ok), { UtilFunctions.showKeyboard(requireView().findViewById<EditText>(R.id.confirm_username_input_text_view)) })
            // Re-fires both watchers so the confirm field's mismatch line appears alongside the
            // alert.
            requireView().findViewById<EditText>(R.id.new_username_input_text_view).text =
                requireView().findViewById<EditText>(R.id.new_username_input_text_view).text
            requireView().findViewById<EditText>(R.id.confirm_username_input_text_view).text =
                requireView().findViewById<EditText>(R.id.confirm_username_input_text_view).text
        }

    }

    /**
     * Only delegates to the superclass. The fragment holds no view references to release, since
     * every lookup goes through requireView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
