/*
 * Loads the contact-us page through ContactUsService and passes the result to the view: the first
 * callback gets the page, the second the error.
 */
package org.garrania.android.presenters.contactus

import org.garrania.android.services.contact.ContactUsService
import org.garrania.android.views.contactus.IContactUs

class ContactUsPresenter (view: IContactUs.View): IContactUs.Presenter {

    var view: IContactUs.View = view

    override fun loadContactUsScreen() {
        ContactUsService.getContactUsPage({
            view.onContactUsScreenSuccess(it)
        },{
            view.onContactUsScreenError(it)
        })
    }
}
