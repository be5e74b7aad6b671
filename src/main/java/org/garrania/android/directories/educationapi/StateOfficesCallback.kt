/*
 * Stores the fetched state offices, each passed through convert(), in
 * CourseDirectory.stateOffices; a failed call leaves an empty list, and onComplete runs after
 * either outcome.
 */
package org.garrania.android.directories.educationapi

import org.garrania.android.models.directory.LocationModelResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StateOfficesCallback(private val onComplete: () -> (Unit)) :
    Callback<Array<LocationModelResponse>> {

    override fun onFailure(call: Call<Array<LocationModelResponse>>, t: Throwable) {
        CourseDirectory.stateOffices = listOf()
        onComplete()
    }

    override fun onResponse(
        call: Call<Array<LocationModelResponse>>,
        response: Response<Array<LocationModelResponse>>
    ) {
        // Retrofit gives a null body for non-2xx responses, so an HTTP error also ends in an empty
        // list.
        val responses = response.body()

        CourseDirectory.stateOffices = responses
            ?.map { it.convert() } ?: listOf()

        onComplete()
    }
}
