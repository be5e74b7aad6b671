/*
 * Saves the loaded profile into the session before continuing with LoginService.loadUser, passing
 * both callbacks on. Only the success path reaches this handler.
 */
package org.garrania.android.services.account

import org.garrania.android.models.UserSession
import org.garrania.android.models.profile.provider.ProfileModel

class ProfileLoadedHandler(
    private val onComplete: () -> Unit,
    private val onError: (String) -> Unit
) : (ProfileModel) -> Unit {

    override fun invoke(profile: ProfileModel) {
        UserSession.profile = profile
        LoginService.loadUser(onComplete, onError)
    }
}
