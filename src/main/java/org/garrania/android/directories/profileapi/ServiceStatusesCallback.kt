/*
 * Converts fetched service status options and appends them to ProfileDirectory's shared list, then
 * signals completion whether or not the call succeeded.
 */
package org.garrania.android.directories.profileapi

import org.garrania.android.models.directory.SelectModelResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ServiceStatusesCallback(private val onComplete: () -> Unit) :
    Callback<ArrayList<SelectModelResponse>> {

    override fun onFailure(call: Call<ArrayList<SelectModelResponse>>, t: Throwable) = onComplete()

    override fun onResponse(
        call: Call<ArrayList<SelectModelResponse>>,
        response: Response<ArrayList<SelectModelResponse>>
    ) {
        // A null body, as on error responses, adds nothing, and existing entries are kept.
        response.body()?.let { body -> ProfileDirectory._serviceStatuses.addAll(body.indices.map { body[it].convert() }) }
        onComplete()
    }
}
