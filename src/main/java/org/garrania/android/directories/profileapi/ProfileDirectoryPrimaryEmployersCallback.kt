/*
 * Retrofit callback that converts each primary-employer response to a SelectModel, appends them to
 * ProfileDirectory._primaryEmployers, then calls onComplete; a failure calls onComplete and leaves
 * the list unchanged.
 */
package org.garrania.android.directories.profileapi

import org.garrania.android.models.directory.SelectModel
import org.garrania.android.models.directory.SelectModelResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileDirectoryPrimaryEmployersCallback(private val onComplete: () -> Unit) : Callback<ArrayList<SelectModelResponse>> {
	override fun onFailure(call: Call<ArrayList<SelectModelResponse>>, t: Throwable) {
		t.also { onComplete() }
	}

	override fun onResponse(
		call: Call<ArrayList<SelectModelResponse>>,
		response: Response<ArrayList<SelectModelResponse>>
	) {
		// A null body, as Retrofit gives for unsuccessful responses, skips storing but still
		// signals completion.
		val body = response.body() ?: return onComplete()
		val primaryEmployers = body.size
		val primaryEmployerArray: ArrayList<SelectModel> = ArrayList(primaryEmployers)
		for (i in 0 until primaryEmployers) {
			primaryEmployerArray.add(body[i].convert())
		}
		// Appends, so earlier entries stay.
		ProfileDirectory._primaryEmployers.addAll(primaryEmployerArray)
		onComplete()
	}
}
