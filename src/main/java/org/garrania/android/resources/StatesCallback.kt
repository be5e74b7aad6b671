/*
 * Handles the states response by turning each State into a Location and storing the result in
 * ReferenceDataResource.states, then calling onComplete. Failures and missing bodies store an
 * empty list instead, and every path ends in onComplete.
 */
package org.garrania.android.resources

import org.garrania.android.enumerations.geography.LocationType
import org.garrania.android.models.geography.Location
import org.garrania.android.models.geography.State
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class StatesCallback(
    private val onComplete: () -> Unit
) : Callback<Array<State>> {
    override fun onResponse(
        call: Call<Array<State>?>,
        response: Response<Array<State>?>
    ) {
        // A null body also covers non-2xx responses, so errors leave states empty rather than
        // stale.
        val stateList = response.body() ?: run {
            ReferenceDataResource.states = listOf()
            onComplete()
            return
        }

        val tempList = mutableListOf<Location>()
        for (i in stateList.indices) {
            val code = stateList[i].code
            val description = stateList[i].name
            // The type is an ordinal, so 1 selects the second LocationType constant.
            val type = LocationType.values()[stateList[i].type]
            tempList.add(Location(code, description, type))
        }
        ReferenceDataResource.states = tempList
        onComplete()
    }

    override fun onFailure(call: Call<Array<State>?>, t: Throwable) {
        ReferenceDataResource.states = listOf()
        onComplete()
    }
}
