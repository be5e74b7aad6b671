/*
 * Stores the fetched programs, each passed through convert(), in CourseDirectory.initialPrograms;
 * a failed call leaves an empty list, and onComplete runs after either outcome.
 */
package org.garrania.android.directories.educationapi

import org.garrania.android.models.directory.LabelModelResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InitialEmsProgramsCallback(private val onComplete: () -> (Unit)) :
    Callback<Array<LabelModelResponse>> {

    override fun onFailure(call: Call<Array<LabelModelResponse>>, t: Throwable) {
        CourseDirectory.initialPrograms = listOf()
        onComplete()
    }

    override fun onResponse(
        call: Call<Array<LabelModelResponse>>,
        response: Response<Array<LabelModelResponse>>
    ) {
        // Retrofit gives a null body for non-2xx responses, so an HTTP error also ends in an empty
        // list.
        val responses = response.body()

        CourseDirectory.initialPrograms = responses
            ?.map { it.convert() } ?: listOf()

        onComplete()
    }
}
