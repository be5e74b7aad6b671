/*
 * Stores the denial list from a Retrofit call in TrainingOfficerService, derives its distinct
 * agency ids, then signals completion. Server error bodies and failures go to onError as text.
 */
package org.garrania.android.services.agency

import java.util.ArrayList

import org.garrania.android.models.mdto.newgroup.RosterMember

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class MedicalDirectorDenialsCallback(
    private val onComplete: () -> Unit,
    private val onError: (String) -> Unit
) : Callback<ArrayList<RosterMember>> {
    override fun onResponse(
        call: Call<ArrayList<RosterMember>>,
        response: Response<ArrayList<RosterMember>>
    ) {
        response.body()?.let {
            TrainingOfficerService.denialItemSource = it
            // A fresh list replaces the old one, so ids from an earlier load don't linger.
            TrainingOfficerService.denialAgencies = arrayListOf()

            // Each agencyId is kept once, in first-seen order; for example, ids 3, 5, 3 give [3,
            // 5].
            it.forEach {
                if (!TrainingOfficerService.denialAgencies.contains(it.agencyId)) {
                    TrainingOfficerService.denialAgencies.add(it.agencyId)
                }
            }
            onComplete()
        }
        response.errorBody()?.use { responseBody ->
            onError(responseBody.string())
        }
    }

    override fun onFailure(call: Call<ArrayList<RosterMember>>, t: Throwable) {
        onError(t.localizedMessage ?: "")
    }
}
