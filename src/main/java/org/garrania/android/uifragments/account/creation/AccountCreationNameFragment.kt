package org.garrania.android.uifragments.account.creation

import org.garrania.android.presenters.account.creation.AccountCreationPresenter

/**
 * Name step; all behaviour comes from the shared wizard base class.
 */
class AccountCreationNameFragment(creationPresenter: AccountCreationPresenter) :
    AccountCreationFragment(creationPresenter) {

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
