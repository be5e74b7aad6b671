/*
 * Fetches countries from StoreResource; its completion callback sets the countries-loaded flag,
 * then calls kenticoComplete with the stored callback.
 */
package org.garrania.android.services.account

import org.garrania.android.resources.StoreResource

internal class LoadCountriesTask(private val onComplete: () -> Unit) {
    suspend operator fun invoke() {
        StoreResource.getCountries(onComplete = {
            LoginService._countriesLoaded = true
            LoginService.kenticoComplete(onComplete)
        })
    }
}
