package org.garrania.android.uifragments.account.creation

import org.garrania.android.presenters.account.creation.AccountCreationPresenter

/**
 * Adds nothing beyond AccountCreationFragment. onDestroyView only delegates to super.
 */
class AccountCreationBirthdateFragment(creationPresenter: AccountCreationPresenter):
    AccountCreationFragment(creationPresenter) {


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
