/*
 * Holds one email address together with its EmailType.
 */
package org.garrania.android.models.affiliation

import org.garrania.android.enumerations.user.account.EmailType

data class Email(var address: String = "", var type: EmailType = EmailType.Personal)
