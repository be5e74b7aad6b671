/*
 * Requests the gender list through Retrofit's asynchronous enqueue and returns at once, before any
 * result arrives. It then converts each response item and appends it to ProfileDirectory._genders.
 * onComplete is called once per request, on success or failure.
 */
package org.garrania.android.directories.profileapi

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.directory.SelectModelResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal suspend fun loadGenders(onComplete: () -> Unit) {
    RequestBuilders.ProfileApi.GET.genders().enqueue(object : Callback<ArrayList<SelectModelResponse>> {
        override fun onResponse(call: Call<ArrayList<SelectModelResponse>>, response: Response<ArrayList<SelectModelResponse>>) {
            // A null body, as Retrofit gives for error statuses, adds nothing; items are appended
            // after any already present.
            response.body()?.let { body -> ProfileDirectory._genders.addAll(List(body.size) { body[it].convert() }) }

            onComplete.invoke()
        }

        override fun onFailure(call: Call<ArrayList<SelectModelResponse>>, t: Throwable) {
            // A failed request still counts as finished
            onComplete.invoke()
        }
    })
}
