package org.garrania.android.resources

import org.garrania.android.enumerations.geography.LocationType
import org.garrania.android.models.geography.Country
import org.garrania.android.models.geography.Location
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Processes the response from the server setting
 * [ReferenceDataResource.twoDigitCountries] to
 * the received countries as two-digit country locations.
 *
 * Will set [ReferenceDataResource.twoDigitCountries] to an empty list
 * if the request fails.
 *
 * @param onComplete    callback indicating processing is complete
 */
class TwoDigitCountriesCallback(private val onComplete: () -> Unit) : Callback<Array<Country>> {

    override fun onFailure(call: Call<Array<Country>>, t: Throwable) {
        // A failed request still leaves an empty list and still calls onComplete.
        ReferenceDataResource.twoDigitCountries = listOf()
        onComplete()
    }

    override fun onResponse(call: Call<Array<Country>>, response: Response<Array<Country>>) {
        // Each country becomes a two-digit-country location with its id and label, in server
        // order.
        val countries: Array<Country> = response.body() ?: arrayOf()
        ReferenceDataResource.twoDigitCountries = Array(countries.size) {
            Location(countries[it].id, countries[it].label, LocationType.TwoDigitCountry)
        }.toList()
        onComplete()
    }
}
