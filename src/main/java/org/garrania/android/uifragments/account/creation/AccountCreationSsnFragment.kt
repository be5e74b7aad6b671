/*
 * SSN step that inflates its layout and, once the view is created, sets up the toolbar, keeps
 * presenter.ssn equal to the field text and wires Continue to saveSsn. The helpers look up views
 * through requireView(), which is why they run here.
 */
package org.garrania.android.uifragments.account.creation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.garrania.android.R
import org.garrania.android.enumerations.account.creation.AccountCreationStepEnum
import org.garrania.android.presenters.account.creation.AccountCreationPresenter

/**
 * Ssn step: the social security number is pushed into the presenter and saved before moving on.
 */
class AccountCreationSsnFragment(creationPresenter: AccountCreationPresenter = AccountCreationPresenter(AccountCreationStepEnum.SSN)) : AccountCreationFragment(creationPresenter) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account_creation_ssn, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigation()
        // presenter.ssn is replaced by the whole field text on each edit, so it always holds what
        // is shown.
        bindText(R.id.account_creation_ssn_edittext) { presenter.ssn = it }
        // The fixed text shows only when isStepValid fails, and a refused save shows the server's
        // message.
        onContinue("Saving SSN", "Enter your social security number") { onSuccess, onError -> presenter.saveSsn(onSuccess, onError) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
