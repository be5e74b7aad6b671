package org.garrania.android.services.account

import org.garrania.android.resources.StoreResource

/**
 * Account login service
 */
private class LoginServiceLoadKenticoTask2(private val onComplete: () -> Unit) {
    suspend operator fun invoke() {
        // Only a success callback is given; _countriesLoaded is set from that path alone.
        StoreResource.getCountries(success = {
            LoginService._countriesLoaded = true
            LoginService.kenticoComplete(onComplete)
        })
    }
}
