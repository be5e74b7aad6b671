/*
 * The presenter sends a ContactUsEmail, and the View declares no callbacks.
 */
package org.garrania.android.views.contactus

import org.garrania.android.models.publicmodels.ContactUsEmail

interface IEmailUs {
    interface View {

    }
    interface Presenter {
        fun sendEmail(email: ContactUsEmail)
    }
}
