/*
 * Handles a remove-member request by reloading the roster on success, so the caller's onComplete
 * runs only after that reload finishes. Error bodies and failures come back to onError as text.
 */
package org.garrania.android.services.agency

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Unlike the other callbacks here, this constructor takes onError before onComplete.
 */
internal class RemoveRosterMemberCallback(
    private val onError: (String) -> Unit,
    private val onComplete: () -> Unit
) : Callback<ResponseBody?> {
    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
        onError(t.localizedMessage ?: "")
    }

    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
        if (response.isSuccessful) {
            TrainingOfficerService.loadRoster(
                RemoveRosterMemberOnLoadComplete(onComplete),
                RemoveRosterMemberOnLoadError(onError)
            )
        } else {
            response.errorBody()?.use { responseBody ->
                onError(responseBody.string())
            }
        }
    }
}
