package org.garrania.android.uifragments.account.creation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import org.garrania.android.R
import org.garrania.android.enumerations.account.creation.AccountCreationStepEnum
import org.garrania.android.presenters.account.creation.AccountCreationPresenter
import org.garrania.android.utility.AlertUtil

/**
 * Email verification step: the code the server sent to the new address is pushed into the
 * presenter, and the step moves on once the presenter has it verified. Send a new code asks the
 * server for another one.
 */
class AccountCreationVerifyEmailFragment(creationPresenter: AccountCreationPresenter = AccountCreationPresenter(AccountCreationStepEnum.VERIFY_EMAIL)) :
    AccountCreationFragment(creationPresenter) {

    init {
        // The saved address is kept in the arguments for the step rebuilt after the activity is
        // recreated, whose new presenter starts without it.
        arguments = bundleOf(EMAIL to creationPresenter.email)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account_creation_verify_email, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigation()
        presenter.email = requireArguments().getString(EMAIL)!!
        requireView().findViewById<TextView>(R.id.account_creation_verify_email_textview).text =
            "A verification code was sent to ${presenter.email}"
        bindText(R.id.account_creation_email_code_edittext) { presenter.emailCode = it }
        onContinue("Verifying Email", "Enter the code sent to your email") { onSuccess, onError -> presenter.verifyEmail(onSuccess, onError) }
        requireView().findViewById<Button>(R.id.account_creation_send_code_button).setOnClickListener {
            presentLoadingScreen("Sending Code")
            presenter.sendNewCode({
                dismissLoadingScreen()
                requireView().findViewById<TextView>(R.id.account_creation_verify_email_textview).text =
                    "A new verification code was sent to ${presenter.email}"
            }, {
                dismissLoadingScreen()
                AlertUtil.present(requireContext(), "Error", it)
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val EMAIL = "EMAIL"
    }
}
