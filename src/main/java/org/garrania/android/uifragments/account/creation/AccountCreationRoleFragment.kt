/*
 * Role step that inflates a layout whose roles list is filled in code from CreateAccountService.
 * It adds one CheckBox per available role in sortOrder and shows the attestation text. Continue
 * saves the presenter's role permissions. The boxes and the presenter share presenter.roles, so
 * the boxes start from what it already holds.
 */
package org.garrania.android.uifragments.account.creation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import org.garrania.android.R
import org.garrania.android.enumerations.account.creation.AccountCreationStepEnum
import org.garrania.android.presenters.account.creation.AccountCreationPresenter
import org.garrania.android.services.account.CreateAccountService

/**
 * Role step: one box for each role a new account may choose, whose permissions go into the
 * presenter's roles while it is ticked. Continuing agrees to the account creation attestation shown
 * and saves the roles.
 */
class AccountCreationRoleFragment(creationPresenter: AccountCreationPresenter = AccountCreationPresenter(AccountCreationStepEnum.ROLE)) : AccountCreationFragment(creationPresenter) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account_creation_role, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigation()
        val roles = requireView().findViewById<LinearLayout>(R.id.account_creation_roles_layout)
        // Sorting by sortOrder makes the box order independent of the order in which the service
        // lists the roles.
        for (role in CreateAccountService.creationRolesAvailable.sortedBy { it.sortOrder }) {
            roles.addView(CheckBox(requireContext()).apply {
                text = role.name
                // A box starts ticked only when every one of its role's permissions is already in
                // presenter.roles. For a role adding [A, B] while roles holds only A, the box
                // starts unticked.
                isChecked = presenter.roles.containsAll(role.permissionsToAdd)
                // The listener is attached after isChecked is set, so the initial state does not
                // add or remove permissions.
                setOnCheckedChangeListener { _, checked ->
                    if (checked) presenter.roles.addAll(role.permissionsToAdd) else presenter.roles.removeAll(role.permissionsToAdd)
                }
            })
        }
        // The attestation shown here is the one that Continue agrees to.
        requireView().findViewById<TextView>(R.id.account_creation_attestation_textview).text =
            CreateAccountService.creationAttestation.verbiage
        // With nothing ticked, isStepValid is expected to fail and show this text, while a refused
        // save shows the server's message.
        onContinue("Saving Roles", "Select at least one role") { onSuccess, onError -> presenter.saveRole(onSuccess, onError) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
