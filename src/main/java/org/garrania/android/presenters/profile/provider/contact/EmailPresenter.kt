/*
 * Answers the email screen's queries by reading the UserSession profile on every call, with no
 * caching, so results follow any change to the session.
 */
package org.garrania.android.presenters.profile.provider.contact

import org.garrania.android.enumerations.profile.provider.EmailType
import org.garrania.android.models.UserSession
import org.garrania.android.models.profile.provider.contact.EmailModel
import org.garrania.android.views.profile.provider.contact.IEmail

class EmailPresenter : IEmail.Presenter {

    //region Abstracted Functions
    override fun totalEmails(): Int {
        // The count includes the primary entry, so when exactly one email has type PRIMARY it is
        // one more than additionalEmails().size.
        return UserSession.profile.emails.count()
    }

    override fun primaryEmail(): EmailModel? {
        return UserSession.profile.primaryEmail
    }

    override fun additionalEmails(): List<EmailModel> {
        return UserSession.profile.emails.filter { it.type != EmailType.PRIMARY }
    }
    //endregion
}
