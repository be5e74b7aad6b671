/*
 * Stores the Kentico user id from the response in the session, then starts
 * LoginService.loadKentico. That load's completion is handled by KenticoLoadedHandler, which
 * carries the same callbacks.
 */
package org.garrania.android.services.account

import org.garrania.android.models.UserSession
import org.garrania.android.models.responsemodels.userresponsemodels.KenticoUserResponse

class KenticoUserLoadedHandler(
    private val onComplete: () -> Unit,
    private val onError: (String) -> Unit
) : (KenticoUserResponse) -> Unit {

    override fun invoke(response: KenticoUserResponse) {

        UserSession.identifiers.kenticoUserId = response.kenticoUserId

        LoginService.loadKentico(
            KenticoLoadedHandler(onComplete, onError)
        )
    }
}
