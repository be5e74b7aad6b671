/*
 * Handles the actions in the email menu (remove, make primary, verify) by calling EmailService
 * with the email's id or model and sending each result to the matching view callback.
 */
package org.garrania.android.presenters.profile.provider.contact

import org.garrania.android.models.profile.provider.contact.EmailModel
import org.garrania.android.services.profile.provider.EmailService
import org.garrania.android.views.profile.provider.contact.IEmailMenu

class EmailMenuPresenter(val view: IEmailMenu.View) : IEmailMenu.Presenter {

    //region Abstracted Functions
    override fun removeEmail(email: EmailModel) {
        EmailService.delete(email.id, {view.onSuccess()}, {view.onError(it)})
    }

    override fun makePrimary(email: EmailModel) {
        // A verified email is updated at once and the view gets onBecomingPrimary. An unverified
        // one instead starts a verification request flagged as becoming primary, so the view gets
        // onVerificationCodeSent(true).
        if (email.isVerified) {
            EmailService.update(email, true, false, {view.onBecomingPrimary()}, {view.onError(it)})
        } else if (!email.isVerified) {
            verify(email, true)
        }
    }

    override fun verify(email: EmailModel, isBecomingPrimary:Boolean) {
        EmailService.requestVerification(email.id, isBecomingPrimary, {view.onVerificationCodeSent(isBecomingPrimary)}, {view.onError(it)})
    }
    //endregion
}
