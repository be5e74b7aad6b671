/*
 * Searches registrations by identifier, with the lapsed/inactive flag passed through unchanged,
 * and sends the outcome to the view.
 */
package org.garrania.android.presenters.credentials

import org.garrania.android.services.RegCallService
import org.garrania.android.views.credentials.IVerifyCredential

class VerifyCredentialPresenter(view: IVerifyCredential.View) : IVerifyCredential.Presenter {

    var view: IVerifyCredential.View = view

    override fun verify(identifier: String, includeLapsedInactive: Boolean) {
        // The loading screen is shown before the search starts, and nothing in this presenter
        // hides it again.
        view.presentLoadingScreen()
        RegCallService.search(identifier, includeLapsedInactive, {
            view.onSuccess(it)
        }, {
            view.onFailure(it)
        })
    }

}
