/*
 * Pairs a presenter that saves one email string with a view exposing success and error callbacks.
 */
package org.garrania.android.views.profile.provider.contact

interface IAddEmail {
    interface Presenter {
        fun save(email: String)
    }

    interface View {
        fun onSuccess()
        fun onError(error: String)
    }
}
