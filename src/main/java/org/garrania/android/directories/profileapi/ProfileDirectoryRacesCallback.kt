/*
 * Retrofit callback that converts each race response to a SelectModel, appends them to
 * ProfileDirectory._races, then calls onComplete; a failure calls onComplete and stores nothing.
 */
package org.garrania.android.directories.profileapi

import org.garrania.android.models.directory.SelectModel
import org.garrania.android.models.directory.SelectModelResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileDirectoryRacesCallback(private val onComplete: () -> Unit) : Callback<ArrayList<SelectModelResponse>> {
	override fun onFailure(call: Call<ArrayList<SelectModelResponse>>, t: Throwable) {
		t.also { onComplete() }
	}

	override fun onResponse(
		call: Call<ArrayList<SelectModelResponse>>,
		response: Response<ArrayList<SelectModelResponse>>
	) {
		// A null body, as Retrofit gives for unsuccessful responses, skips storing but still calls
		// onComplete.
		val body = response.body() ?: return onComplete()
		val races = body.size
		val raceArray: ArrayList<SelectModel> = ArrayList(races)
		for (i in 0 until races) {
			raceArray.add(body[i].convert())
		}
		ProfileDirectory._races.addAll(raceArray)
		onComplete()
	}
}
