package org.garrania.android.uifragments.account.creation

import org.garrania.android.presenters.account.creation.AccountCreationPresenter

/**
 * Only onDestroyView is overridden, and it just calls super. Everything else comes from
 * AccountCreationFragment.
 */
class AccountCreationAddressFragment(creationPresenter: AccountCreationPresenter) : AccountCreationFragment(creationPresenter) {

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
