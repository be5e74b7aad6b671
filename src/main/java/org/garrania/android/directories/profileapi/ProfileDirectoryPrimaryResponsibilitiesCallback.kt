/*
 * Retrofit callback that converts each primary-responsibility response to a SelectModel, appends
 * the batch to ProfileDirectory._primaryResponsibilities and calls onComplete; failures only call
 * onComplete.
 */
package org.garrania.android.directories.profileapi

import org.garrania.android.models.directory.SelectModel
import org.garrania.android.models.directory.SelectModelResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileDirectoryPrimaryResponsibilitiesCallback(private val onComplete: () -> Unit) : Callback<ArrayList<SelectModelResponse>> {
	override fun onFailure(call: Call<ArrayList<SelectModelResponse>>, t: Throwable) {
		t.also { onComplete() }
	}

	override fun onResponse(
		call: Call<ArrayList<SelectModelResponse>>,
		response: Response<ArrayList<SelectModelResponse>>
	) {
		// A null body gives a count of 0, so the loop is skipped and an empty addAll still
		// precedes onComplete.
		val primaryResponsibilities = response.body()?.size ?: 0
		val primaryResponsibilityArray: ArrayList<SelectModel> = ArrayList(primaryResponsibilities)
		for (i in 0 until primaryResponsibilities) {
			// The !! holds because a count above 0 means the body was non-null.
			primaryResponsibilityArray.add(response.body()!![i].convert())
		}
		ProfileDirectory._primaryResponsibilities.addAll(primaryResponsibilityArray)
		onComplete()
	}
}
