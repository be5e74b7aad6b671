/*
 * Declares sign-in contracts: the Presenter accepts a fingerprint string or user credentials, and
 * the View receives success or an integer failure reason.
 */
package org.garrania.android.views.login

interface IBiometricId {
    interface Presenter {
        fun onFingerPrintResult(fingerPrint: String)
        fun signIn(userName: String, password: String)
    }

    interface View {
        fun onSignInFailure(reason: Int)
        fun onSignInSuccess()
    }
}
