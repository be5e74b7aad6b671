/*
 * Handles the Retrofit reply for roster members. A body replaces the shared inactive list in
 * TrainingOfficerService, rebuilds its distinct agency-id list, then calls onComplete. An error
 * body or a failure goes to onError instead. The constructor takes onComplete before onError,
 * which is the reverse of AmountPendingCallback.
 */
package org.garrania.android.services.agency

import org.garrania.android.models.mdto.newgroup.RosterMember
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InactiveToActiveCallback(
    private val onComplete: () -> Unit,
    private val onError: (String) -> Unit
) : Callback<ArrayList<RosterMember>> {
    override fun onResponse(
        call: Call<ArrayList<RosterMember>>,
        response: Response<ArrayList<RosterMember>>,
    ) {
        response.body()?.let {
            TrainingOfficerService.inactiveItemSource = it
            TrainingOfficerService.inactiveAgencies = ArrayList()
            it.forEach { member ->
                if (!TrainingOfficerService.inactiveAgencies.contains(member.agencyId))
                    TrainingOfficerService.inactiveAgencies.add(member.agencyId)
            }
            onComplete()
        }
        response.errorBody()?.use { onError(it.string()) }
    }

    override fun onFailure(call: Call<ArrayList<RosterMember>>, t: Throwable) {
        // A null failure message becomes an empty string.
        onError(t.localizedMessage ?: "")
    }

}
