/*
 * Declares a credential sign-in contract whose View gets either success or a failure reason as
 * text.
 */
package org.garrania.android.views.login

interface ISignIn {
    interface Presenter {
        fun signIn(userName: String, password: String)
    }

    interface View {

        fun onSignInFailure(reason: String)
        fun onSignInSuccess()
    }
}
