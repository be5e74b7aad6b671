/*
 * Name step that inflates its layout and then, once the view exists, sets up the toolbar, binds
 * three text fields to parts of the presenter's name and wires Continue to saveName. All of this
 * goes through base class helpers that look up views with requireView().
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
 * Name step: first name, middle initial and last name are pushed into the presenter's name, and
 * the name is saved before moving on.
 */
class AccountCreationNameFragment(creationPresenter: AccountCreationPresenter = AccountCreationPresenter(AccountCreationStepEnum.NAME)) :
    AccountCreationFragment(creationPresenter) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account_creation_name, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigation()
        // Each field sets only its own part of presenter.name on every edit. Clearing a field
        // leaves that part as an empty string, not its old value.
        bindText(R.id.account_creation_first_name_edittext) { presenter.name.firstName = it }
        bindText(R.id.account_creation_middle_initial_edittext) { presenter.name.middleInitial = it }
        bindText(R.id.account_creation_last_name_edittext) { presenter.name.lastName = it }
        // This fixed text shows only when isStepValid fails. A refused save shows the server's
        // message instead.
        onContinue("Saving Name", "Enter your first and last name") { onSuccess, onError -> presenter.saveName(onSuccess, onError) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
