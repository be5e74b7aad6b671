/*
 * Stores skill verification members from a Retrofit call in TrainingOfficerService, derives their
 * distinct agency ids, then signals completion. Error bodies and failures reach onError as text.
 */
package org.garrania.android.services.agency

import java.util.ArrayList

import okhttp3.ResponseBody

import org.garrania.android.models.agency.skills.SkillVerificationMember

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class SkillVerificationsCallback(
    private val onComplete: () -> Unit,
    private val onError: (String) -> Unit
) : Callback<ArrayList<SkillVerificationMember>> {
    override fun onResponse(
        call: Call<ArrayList<SkillVerificationMember>>,
        response: Response<ArrayList<SkillVerificationMember>>
    ) {
        if (response.isSuccessful) {
            // A successful reply with a null body leaves the stored lists unchanged, yet
            // onComplete still runs.
            response.body()?.let {
                TrainingOfficerService.skillItemSource = it
                // The list is rebuilt from scratch on each load, keeping each agencyId once in
                // first-seen order; for example, 7, 7, 2 gives [7, 2].
                TrainingOfficerService.skillAgencies = arrayListOf()

                it.forEach {
                    if (!TrainingOfficerService.skillAgencies.contains(it.agencyId)) {
                        TrainingOfficerService.skillAgencies.add(it.agencyId)
                    }
                }
            }
            onComplete()
        } else {
            response.errorBody()?.use { responseBody: ResponseBody ->
                onError(responseBody.string())
            }
        }
    }

    override fun onFailure(call: Call<ArrayList<SkillVerificationMember>>, t: Throwable) {
        onError(t.localizedMessage ?: "")
    }
}
