/*
 * Presenter contract exposing a possibly null primary email, a list of additional emails and a
 * total count.
 */
package org.garrania.android.views.profile.provider.contact

import org.garrania.android.models.profile.provider.contact.EmailModel

interface IEmail {
    interface Presenter {
        fun primaryEmail(): EmailModel?
        fun additionalEmails(): List<EmailModel>
        fun totalEmails(): Int
    }
}
