/*
 * Passes a composed contact-us email straight to ContactUsService with no callbacks, so this
 * presenter never tells the view whether sending worked.
 */
package org.garrania.android.presenters.contactus

import org.garrania.android.models.publicmodels.ContactUsEmail
import org.garrania.android.services.contact.ContactUsService
import org.garrania.android.views.contactus.IEmailUs

class EmailUsPresenter(view: IEmailUs.View): IEmailUs.Presenter {

    var view: IEmailUs.View = view

    override fun sendEmail(email: ContactUsEmail) {
        ContactUsService.contactUsEmail(email)
    }
}
