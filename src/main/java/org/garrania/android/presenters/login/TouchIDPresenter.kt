/*
 * Signs in through LoginService and reports the result to the view. Failure text is mapped to a
 * string resource id before it reaches the view. On success the password that was used is kept in
 * the password field.
 */
package org.garrania.android.presenters.login

import org.garrania.android.R
import org.garrania.android.services.account.LoginService
import org.garrania.android.views.login.IBiometricId

class TouchIDPresenter constructor(var view: IBiometricId.View) : IBiometricId.Presenter {
    val Tag = "SignInPresenter"
    var password = ""

    override fun signIn(userName: String, password: String) {
        LoginService.login(userName,
                           password,
                           {
                               view.onSignInSuccess()
                               // Set only after the view has been told of success, so password
                               // holds the last accepted value, or stays empty until a login
                               // succeeds.
                               this.password = password
                           },
                           { error -> onError(error) })
    }

    override fun onFingerPrintResult(fingerPrint: String) {

    }

    // Picks the failure message from the first character of the error text
    private fun onError(error: String) {
        when (error[0]) {
            'n' -> view.onSignInFailure(R.string.no_token)
            'F' -> view.onSignInFailure(R.string.could_not_connect)
            else -> view.onSignInFailure(R.string.incorrect_login)
        }
    }
}
