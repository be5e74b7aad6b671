/*
 * Handles the Retrofit reply for pending requests. A body replaces the shared request list in
 * TrainingOfficerService, rebuilds its list of distinct agency ids, then calls onComplete. An
 * error body or a network failure goes to onError instead, so onComplete is not called then.
 */
package org.garrania.android.services.agency

import org.garrania.android.models.mdto.to.PendingRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AmountPendingCallback(
    private val onError: (String) -> Unit,
    private val onComplete: () -> Unit,
) : Callback<ArrayList<PendingRequest>> {
    override fun onResponse(
        call: Call<ArrayList<PendingRequest>>,
        response: Response<ArrayList<PendingRequest>>,
    ) {
        response.body()?.let {
            TrainingOfficerService.requestItemSource = it
            TrainingOfficerService.requestAgencies = ArrayList()
            it.forEach { pending ->
                if (!TrainingOfficerService.requestAgencies.contains(pending.agency.agencyId))
                    TrainingOfficerService.requestAgencies.add(pending.agency.agencyId)
            }
            onComplete()
        }
        response.errorBody()?.use { onError(it.string()) }
    }

    override fun onFailure(call: Call<ArrayList<PendingRequest>>, t: Throwable) {
        // A null failure message is passed on as an empty string.
        onError(t.localizedMessage ?: "")
    }
}
