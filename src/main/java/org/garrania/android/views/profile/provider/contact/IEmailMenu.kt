/*
 * Contract for actions on one email: the presenter can make it primary, remove it or request
 * verification with a primary flag, and the view declares callbacks for success, error, a sent
 * code and becoming primary.
 */
package org.garrania.android.views.profile.provider.contact

import org.garrania.android.models.profile.provider.contact.EmailModel

interface IEmailMenu {
    interface Presenter {
        fun makePrimary(email: EmailModel)
        fun removeEmail(email: EmailModel)
        fun verify(email: EmailModel, isBecomingPrimary: Boolean)
    }

    interface View {
        fun onSuccess()
        fun onError(err: String)
        fun onVerificationCodeSent(isBecomingPrimary: Boolean)
        fun onBecomingPrimary()
    }
}
