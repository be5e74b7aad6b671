package org.garrania.android.resources

import org.garrania.android.api.rest.retrofit.RequestBuilders

/**
 * Fetches the list of two-digit countries.
 *
 * @param onComplete    Notifies when the request has completed.
 *                      No success/failure notice is given.
 */
internal fun fetchTwoDigitCountries(onComplete: () -> Unit) {
    // Cleared first so readers get an empty list, not older entries, until the response arrives.
    ReferenceDataResource.twoDigitCountries = listOf()
    RequestBuilders.Get.education.getTwoDigitCountries()
        .enqueue(TwoDigitCountriesCallback(onComplete))
}
