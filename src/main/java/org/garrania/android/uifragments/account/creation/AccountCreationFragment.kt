package org.garrania.android.uifragments.account.creation

import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import org.garrania.android.R
import org.garrania.android.presenters.account.creation.AccountCreationPresenter
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.account.creation.IAccountCreation

/**
 * Base for every wizard step. Each step is built with the same presenter, which decides the next
 * step and whether back is allowed.
 */
open class AccountCreationFragment(creationPresenter: AccountCreationPresenter) :
    BaseFragment(), IAccountCreation.View {

    protected var presenter = creationPresenter
    var creationPresenter = creationPresenter

    fun navigation() {
        // Back leaves the whole wizard by popping the parent back stack instead of returning to
        // the previous step.
        setupNavigation("", backAction = {
            cancelCreation()
        })
        val backButton =
            requireView().findViewById<AppCompatImageButton>(R.id.navigation_toolbar_back)
        backButton.visibility = if (this.presenter.stepCanGoBack()) View.VISIBLE else View.GONE
    }

    override fun next() {
        UtilFunctions.hideKeyboard(this.requireView())
        this.navigate() // navigating to the next fragment in the list
    }

    private fun cancelCreation() {
        val view = this.requireView()
        UtilFunctions.hideKeyboard(view)
        parentFragmentManager.popBackStackImmediate()
    }

    /**
     * When finishAccount is false, the fragment tagged for the wizard is removed and the next step
     * is added under the same tag. This way the following lookup finds the step now shown.
     */
    private fun navigate() {
        val success = this.presenter.finishAccount
        if (success || success) {

        } else {
            val fragment: AccountCreationFragment = this.presenter.nextStep()
            val currentFragment =
                this.parentFragmentManager.findFragmentByTag("ACCOUNT_CREATION_WIZARD")
            currentFragment?.let {
                this.parentFragmentManager.beginTransaction().remove(it)
                    .commitAllowingStateLoss()
            }
            addFragment(fragment, "ACCOUNT_CREATION_WIZARD")
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
