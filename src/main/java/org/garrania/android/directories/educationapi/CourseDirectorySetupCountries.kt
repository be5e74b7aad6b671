/*
 * Fetches the course countries asynchronously through Retrofit and stores the converted locations
 * in CourseDirectory.countries. It calls onComplete whether the request succeeds or fails.
 */
package org.garrania.android.directories.educationapi

import kotlin.collections.emptyList

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.directory.LocationModelResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private fun setupCountries(onComplete: () -> Unit = CourseDirectorySetupCountriesDone) = RequestBuilders.Get.education.directoryCourseCountries().enqueue(
    object : Callback<Array<LocationModelResponse>> {
        // A network or parse failure stores an empty list in countries.
        override fun onFailure(call: Call<Array<LocationModelResponse>>, t: Throwable) {
            CourseDirectory.countries = emptyList()
            onComplete()
        }

        override fun onResponse(
            call: Call<Array<LocationModelResponse>>,
            response: Response<Array<LocationModelResponse>>
        ) {
            // A null body, as for non-2xx responses, becomes an empty list rather than null.
            CourseDirectory.countries = response.body()?.map { countryResponse ->
                countryResponse.convert()
            }?.toList() ?: emptyList()
            // Runs after the assignment, so the callback observes the updated countries.
            onComplete()
        }
    }
)
