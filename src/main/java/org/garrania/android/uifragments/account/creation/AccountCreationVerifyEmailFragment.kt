package org.garrania.android.uifragments.account.creation

import org.garrania.android.presenters.account.creation.AccountCreationPresenter

/**
 * Email verification step; behaviour comes from the shared wizard base class.
 */
class AccountCreationVerifyEmailFragment(creationPresenter: AccountCreationPresenter) :
    AccountCreationFragment(creationPresenter) {

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
