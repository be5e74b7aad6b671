/*
 * Phone step that inflates its layout and, after the view is created, sets up the toolbar, keeps
 * presenter.phone in step with the field and wires Continue to savePhone. The base class helpers
 * look up views, so they are called here rather than earlier.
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
 * Phone step: the number is pushed into the presenter and saved as the account's preferred phone
 * before moving on.
 */
class AccountCreationPhoneFragment(creationPresenter: AccountCreationPresenter = AccountCreationPresenter(AccountCreationStepEnum.PHONE)) :
    AccountCreationFragment(creationPresenter) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account_creation_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigation()
        // presenter.phone becomes the whole field text on every edit, so it is empty if the field
        // is cleared.
        bindText(R.id.account_creation_phone_edittext) { presenter.phone = it }
        // A failed isStepValid shows this fixed text, and a refused save shows the server's
        // message.
        onContinue("Saving Phone", "Enter your phone number") { onSuccess, onError -> presenter.savePhone(onSuccess, onError) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
