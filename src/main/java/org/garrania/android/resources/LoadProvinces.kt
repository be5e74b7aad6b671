/*
 * Fetches the provinces and stores them as Location values in ReferenceDataResource.provinces. The
 * callback calls onComplete once it has set the list, whether the call failed, returned no body or
 * succeeded.
 */
package org.garrania.android.resources

import org.garrania.android.api.rest.retrofit.RequestBuilders.Get
import org.garrania.android.enumerations.geography.LocationType
import org.garrania.android.models.geography.Location
import org.garrania.android.models.geography.State
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Load all of the provinces from the API. Results are saved to [ReferenceDataResource].
 */
internal fun loadProvinces(onComplete: () -> Unit = ProvincesNoOp) {
    // Unlike fetchCountries, this does not clear the old provinces list first, so that list stays
    // visible until the callback replaces it.
    Get.mobile.getProvinces().enqueue(object : Callback<Array<State>> {
        override fun onFailure(call: Call<Array<State>?>, t: Throwable) {
            ReferenceDataResource.provinces = listOf()
            onComplete()
        }

        override fun onResponse(call: Call<Array<State>?>, response: Response<Array<State>?>) {
            // Non-2xx responses have a null body, so they store an empty list, the same as a
            // network failure.
            val stateList = response.body() ?: run {
                ReferenceDataResource.provinces = listOf()
                onComplete()
                return
            }
            val tempList = mutableListOf<Location>()
            for (i in stateList.indices) {
                val code = stateList[i].code
                val description = stateList[i].name
                // The type is an ordinal lookup, the same as for countries.
                val type = LocationType.values()[stateList[i].type]
                tempList.add(Location(code, description, type))
            }
            // The list is assigned only after it is fully built.
            ReferenceDataResource.provinces = tempList
            onComplete()
        }
    })
}
