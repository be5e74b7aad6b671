/*
 * Declares a version-check contract whose View reports success, an error message or a service
 * token error.
 */
package org.garrania.android.views.login

interface IVerifyVersion {
    interface Presenter {
        fun checkVersion()
    }

    interface View {
        fun onError(message: String)
        fun onSuccess()
        fun serviceTokenError()
    }
}
