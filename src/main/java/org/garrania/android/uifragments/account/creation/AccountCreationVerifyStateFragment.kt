package org.garrania.android.uifragments.account.creation

import org.garrania.android.presenters.account.creation.AccountCreationPresenter

/**
 * State verification step; behaviour comes from the shared wizard base class.
 */
class AccountCreationVerifyStateFragment(creationPresenter: AccountCreationPresenter) :
    AccountCreationFragment(creationPresenter) {

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
