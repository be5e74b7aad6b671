package org.garrania.android.uifragments.account.creation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.garrania.android.R
import org.garrania.android.enumerations.account.creation.AccountCreationStepEnum
import org.garrania.android.presenters.account.creation.AccountCreationPresenter

/**
 * State verification step: the state office's state code, LEMSA code and access code are pushed
 * into the presenter's state info, and the step moves on once the server has verified them.
 */
class AccountCreationVerifyStateFragment(creationPresenter: AccountCreationPresenter = AccountCreationPresenter(AccountCreationStepEnum.VERIFY_STATE)) :
    AccountCreationFragment(creationPresenter) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account_creation_verify_state, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigation()
        bindText(R.id.account_creation_state_code_edittext) { presenter.stateInfo.stateCode = it }
        bindText(R.id.account_creation_lemsa_code_edittext) { presenter.stateInfo.lemsaCode = it }
        bindText(R.id.account_creation_access_code_edittext) { presenter.stateInfo.accessCode = it }
        onContinue("Verifying", "") { onSuccess, onError -> presenter.verifyState(onSuccess, onError) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
