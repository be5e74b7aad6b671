/*
 * Appends converted volunteer status options from the response to ProfileDirectory's shared list
 * and then calls onComplete, which also runs when the request fails outright.
 */
package org.garrania.android.directories.profileapi

import org.garrania.android.models.directory.SelectModelResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class VolunteerStatusesCallback(private val onComplete: () -> Unit) :
    Callback<ArrayList<SelectModelResponse>> {

    /**
     * The error is dropped, so callers only learn that the request finished.
     */
    override fun onFailure(call: Call<ArrayList<SelectModelResponse>>, t: Throwable) = onComplete()

    override fun onResponse(
        call: Call<ArrayList<SelectModelResponse>>,
        response: Response<ArrayList<SelectModelResponse>>
    ) {
        response.body()?.let { body ->
            ProfileDirectory._volunteerStatuses.addAll(body.map { it.convert() })
        }
        onComplete()
    }
}
