/*
 * Singleton handler that passes a received Account to UserSession.setup, changing the shared
 * session state.
 */
package org.garrania.android.services.recertification

import org.garrania.android.models.UserSession
import org.garrania.android.models.account.Account

object UpdateRecertSetupUser : (Account) -> Unit {

    override fun invoke(account: Account) { UserSession.setup(account) }
}
