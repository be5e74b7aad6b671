/*
 * Fetches the supported countries and stores them as Location values in
 * ReferenceDataResource.countries. The fetch clears the list and enqueues the request. The
 * callback then replaces the list and calls onComplete, whether the call failed, returned no body
 * or succeeded. loadCountries runs the same work as a counted load task.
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
 * Loads all of the supported countries. Updates [ReferenceDataResource].
 */
internal fun fetchCountries(onComplete: () -> Unit = CountriesNoOp) {
    // Cleared before the request so that readers see an empty list rather than stale data while
    // the call is in flight.
    ReferenceDataResource.countries = listOf()

    Get.mobile.getCountries().enqueue(object : Callback<Array<State>> {
        override fun onFailure(call: Call<Array<State>?>, t: Throwable) {
            ReferenceDataResource.countries = listOf()
            onComplete()
        }

        override fun onResponse(call: Call<Array<State>?>, response: Response<Array<State>?>) {
            // Retrofit gives a null body for non-2xx responses, so those responses also end here
            // with an empty list.
            val stateList = response.body() ?: run {
                ReferenceDataResource.countries = listOf()
                onComplete()
                return
            }
            val tempList = mutableListOf<Location>()
            for (i in stateList.indices) {
                val code = stateList[i].code
                val description = stateList[i].name
                // The numeric type is an ordinal into LocationType.values(), so 0 picks the first
                // constant and 2 picks the third.
                val type = LocationType.values()[stateList[i].type]
                tempList.add(
                        Location(
                                code,
                                description,
                                type
                        )
                )
            }
            // The list is assigned only once it is fully built, so readers never see it half
            // filled.
            ReferenceDataResource.countries = tempList
            onComplete()
        }
    })
}

internal suspend fun loadCountries(onComplete: () -> Unit = LoadNoOp) =
        ReferenceDataResource.getCountries {
            ReferenceDataResource._loadTasks--
            ReferenceDataResource.loadComplete(onComplete)
        }
