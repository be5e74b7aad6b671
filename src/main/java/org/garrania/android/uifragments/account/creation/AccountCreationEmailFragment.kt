/*
 * Email step of the account creation wizard. It inflates the email layout, sets up the toolbar
 * from the presenter's step, and wires Continue to save the address through the presenter. Each
 * edit of the email field is copied into the same presenter, so Continue works from what is on
 * screen.
 */
package org.garrania.android.uifragments.account.creation

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import org.garrania.android.R
import org.garrania.android.enumerations.account.creation.AccountCreationStepEnum
import org.garrania.android.presenters.account.creation.AccountCreationPresenter

/**
 * When no presenter is passed, the step starts with a new presenter at the EMAIL step.
 */
class AccountCreationEmailFragment(creationPresenter: AccountCreationPresenter = AccountCreationPresenter(AccountCreationStepEnum.EMAIL)) :
    AccountCreationFragment(creationPresenter) {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_account_creation_email, container, false)!!
    }

    /**
     * navigation() and onLoad() look up views through requireView(), so they have to run here,
     * after the layout from onCreateView is attached, and not in the constructor or in
     * onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.navigation()
        this.onLoad()
    }

    private fun onLoad() {
        // A valid address is saved first (the server then sends it a code); the step moves on once
        // the presenter has it saved, else the entered email is not accepted and the error shows.
        onContinue("Saving Email", "Invalid email address") { onSuccess, onError -> presenter.saveEmail(onSuccess, onError) }

        // Each edit replaces presenter.email with the whole field text, not with the changed
        // characters. After typing "a@b", the presenter holds "a@b" when Continue checks
        // isStepValid.
        requireView().findViewById<EditText>(R.id.account_creation_email_input_edittext).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    presenter.email = s.toString()
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
