/*
 * Keeps one app-wide state officer profile and starts its asynchronous fetch; the callback
 * overwrites the stored profile on success.
 */
package org.garrania.android.services.stateoffice

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.account.StateOfficerProfile

object StateOfficerService {
    var stateOfficerProfile = StateOfficerProfile()

    fun logout(){
        // Logout swaps in a fresh empty profile rather than null.
        stateOfficerProfile = StateOfficerProfile()
    }

    fun profile(
        onComplete: () -> Unit = { },
        onError: (String) -> Unit = { }
    ) {
        RequestBuilders.Get.mobile.stateOfficerProfile().enqueue(
            StateOfficerProfileCallback(onError, onComplete)
        )
    }
}
