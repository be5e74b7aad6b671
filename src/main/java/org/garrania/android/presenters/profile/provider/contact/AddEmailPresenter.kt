/*
 * Adds an email address through EmailService and reports the result to the view, calling onSuccess
 * or calling onError with the service's message.
 */
package org.garrania.android.presenters.profile.provider.contact

import org.garrania.android.enumerations.profile.provider.EmailType
import org.garrania.android.services.profile.provider.EmailService
import org.garrania.android.views.profile.provider.contact.IAddEmail

class AddEmailPresenter(val view: IAddEmail.View) : IAddEmail.Presenter {

    //region Abstracted Functions
    override fun save(email: String) {
        val type = EmailType.SECONDARY
        // Every address added here is created as SECONDARY. It becomes primary only through
        // EmailMenuPresenter.makePrimary.
        EmailService.create(email, type, {view.onSuccess()}, {message -> view.onError(message) })
    }
    //endregion
}
