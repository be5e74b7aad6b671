package org.garrania.android.services.account

import org.garrania.android.models.UserSession
import org.garrania.android.models.account.LoginResponse
import org.garrania.android.utility.SharedPrefsHelper

/**
 * Handles successful login after account create.
 *
 * @property username to set
 * @property password to set
 * @property onSuccess on success callback
 */
internal class LoginAfterCreateSuccessHandler(
    private val username: String,
    private val password: String,
    private val onSuccess: () -> Unit
): (LoginResponse) -> Unit {

    override fun invoke(response: LoginResponse) {
        // Session security and identifiers are set up from the response before the current user is
        // updated.
        UserSession.security.setup(response, username, password)
        UserSession.identifiers.setup(response)
        SharedPrefsHelper.updateCurrentUser()
        // Runs last, after every session update above.
        onSuccess.invoke()
    }
}
