/*
 * Passes the entered credentials to LoginService.login and forwards the result to the view:
 * success calls onSignInSuccess, and the failure text is handed on unchanged.
 */
package org.garrania.android.presenters.login

import org.garrania.android.services.account.LoginService
import org.garrania.android.views.login.ISignIn

class SignInPresenter constructor(var view: ISignIn.View) : ISignIn.Presenter {
    override fun signIn(userName: String, password: String) {
        LoginService.login(userName,
                           password,
                           { view.onSignInSuccess() },
                           { error -> view.onSignInFailure(error) })
    }
}
