/*
 * Appends converted volunteer initiatives from the response to ProfileDirectory's shared
 * collection, then invokes the completion callback on success and failure alike.
 */
package org.garrania.android.directories.profileapi

import org.garrania.android.models.directory.SelectModelResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VolunteerInitiativesCallback(private val onComplete: () -> Unit) :
    Callback<ArrayList<SelectModelResponse>> {

    override fun onFailure(call: Call<ArrayList<SelectModelResponse>>, t: Throwable) = onComplete()

    override fun onResponse(
        call: Call<ArrayList<SelectModelResponse>>,
        response: Response<ArrayList<SelectModelResponse>>
    ) {
        // orEmpty turns a null body into no additions, so error responses still reach onComplete.
        ProfileDirectory._volunteerInitiative.addAll(
            response.body().orEmpty().map { it.convert() })
        onComplete()
    }
}
