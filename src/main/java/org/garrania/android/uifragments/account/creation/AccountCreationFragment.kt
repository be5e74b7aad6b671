package org.garrania.android.uifragments.account.creation

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import org.garrania.android.R
import org.garrania.android.presenters.account.creation.AccountCreationPresenter
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.uifragments.login.SignIn
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.account.creation.IAccountCreation

/**
 * Base for every wizard step. Each step is built with the same presenter, which decides the next
 * step and whether back is allowed; a step rebuilt after the activity is recreated gets a new
 * presenter at its own step.
 */
open class AccountCreationFragment(creationPresenter: AccountCreationPresenter) :
    BaseFragment(), IAccountCreation.View {

    protected var presenter = creationPresenter
    var creationPresenter = creationPresenter

    fun navigation() {
        // Back leaves the whole wizard by popping the parent back stack instead of returning to
        // the previous step.
        setupNavigation(this.presenter.stepTitle(), backAction = {
            cancelCreation()
        })
        val backButton =
            requireView().findViewById<AppCompatImageButton>(R.id.navigation_toolbar_back)
        backButton.visibility = if (this.presenter.stepCanGoBack()) View.VISIBLE else View.GONE
        // The button's word goes with it.
        requireView().findViewById<View>(R.id.navigation_toolbar_back_label).visibility = backButton.visibility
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
     * is added under the same tag. This way the following lookup finds the step now shown. Once the
     * account is finished, the wizard closes back to the sign-in screen, where the new login signs in.
     */
    private fun navigate() {
        val success = this.presenter.finishAccount
        if (success || success) {
            parentFragmentManager.popBackStack(SignIn.Tag, 0)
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


    /**
     * Pushes every edit of the text field [id] into the presenter through [onText].
     */
    protected fun bindText(id: Int, onText: (String) -> Unit) {
        requireView().findViewById<EditText>(id).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onText(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Continue of a step, as on the Credentials step: a valid step is saved through [save] behind
     * the loading screen [loadingMessage] and moves on once the presenter allows it; a refused save
     * shows the server's message and an invalid step [invalidMessage] in the error text view.
     */
    protected fun onContinue(loadingMessage: String, invalidMessage: String, save: (() -> Unit, (String) -> Unit) -> Unit) {
        requireView().findViewById<Button>(R.id.account_creation_continue_button).setOnClickListener {
            if (presenter.isStepValid()) {
                presentLoadingScreen(loadingMessage)
                save({
                    dismissLoadingScreen()
                    if (presenter.canMoveToNextStep()) {
                        next()
                    }
                }, {
                    dismissLoadingScreen()
                    showError(it)
                })
            } else {
                showError(invalidMessage)
            }
        }
    }

    private fun showError(message: String) {
        requireView().findViewById<TextView>(R.id.account_creation_error_textview).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.account_creation_error_textview).text = message
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
