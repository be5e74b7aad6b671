/*
 * Collects a username and password for a new login, saves it through the presenter and moves on
 * only when the presenter allows it. Text watchers copy each edit into presenter.username and
 * presenter.password, so the presenter holds what is on screen when continue is tapped. Unlike the
 * other steps shown, this one wires its own continue button in onLoad instead of using onContinue,
 * and it shows failures in its error text view. A separate button toggles password masking and
 * updates its label to match.
 */
package org.garrania.android.uifragments.account.creation

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import org.garrania.android.R
import org.garrania.android.enumerations.account.creation.AccountCreationStepEnum
import org.garrania.android.presenters.account.creation.AccountCreationPresenter

class AccountCreationCredentialsFragment(creationPresenter: AccountCreationPresenter = AccountCreationPresenter(AccountCreationStepEnum.CREDENTIALS)): AccountCreationFragment(creationPresenter) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account_creation_credentials, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigation()
        // Must run after the view exists, because every lookup in onLoad goes through requireView.
        onLoad()
    }

    private fun onLoad() {
        this.requireView().findViewById<Button>(R.id.account_creation_continue_button).setOnClickListener {

            // Checked first, so an invalid step never reaches saveLogin.
            val stepValid = presenter.isStepValid()

            if(stepValid) {
                presentLoadingScreen("Creating Login")

                presenter.saveLogin(
                    {
                        // Both callbacks dismiss the loading screen first, so it closes whether
                        // the save succeeds or fails.
                        dismissLoadingScreen()
                        // Even after a successful save, the fragment moves on only if the
                        // presenter reports that the next step can be reached.
                        if(presenter.canMoveToNextStep()) {
                            next()
                        }

                    },
                    {
                        dismissLoadingScreen()
                        requireView().findViewById<TextView>(R.id.account_creation_error_textview).visibility = View.VISIBLE
                        // The error text comes straight from the presenter's error callback.
                        requireView().findViewById<TextView>(R.id.account_creation_error_textview).text = it
                    }
                )
            } else {
                // A failed validation clears the saved flag, even if an earlier attempt did save a
                // login.
                presenter.isLoginSaved = false

                requireView().findViewById<TextView>(R.id.account_creation_error_textview).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.account_creation_error_textview).text = "Invalid user name or password"
            }

        }

        this.requireView().findViewById<EditText>(R.id.account_creation_username_input_edittext).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every keystroke and replaces the whole username with the field's current
                // text.
                presenter.username = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //no-op
            }

            override fun afterTextChanged(s: Editable?) {
                //no-op
            }
        })

        this.requireView().findViewById<EditText>(R.id.account_creation_password_input_edittext).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.password = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //no-op
            }

            override fun afterTextChanged(s: Editable?) {
                //no-op
            }
        })

        this.requireView().findViewById<ImageButton>(R.id.account_creation_password_visibility).setOnClickListener {
            // The field counts as masked only when it holds the shared
            // PasswordTransformationMethod instance. Any other method, including none, counts as
            // shown, so the next tap masks it.
            val isHidden = requireView().findViewById<EditText>(R.id.account_creation_password_input_edittext).transformationMethod == PasswordTransformationMethod.getInstance()
            if(isHidden) {
                // HideReturnsTransformationMethod shows the characters as plain text. The button's
                // word switches to Hide to offer hiding them again.
                requireView().findViewById<EditText>(R.id.account_creation_password_input_edittext).transformationMethod = HideReturnsTransformationMethod.getInstance()
                requireView().findViewById<TextView>(R.id.account_creation_password_visibility_label).text = "Hide"
            } else {
                // Masks the password again and sets the label to offer showing it.
                requireView().findViewById<EditText>(R.id.account_creation_password_input_edittext).transformationMethod = PasswordTransformationMethod.getInstance()
                requireView().findViewById<TextView>(R.id.account_creation_password_visibility_label).text = "Show"
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
