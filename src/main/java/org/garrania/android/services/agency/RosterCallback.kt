/*
 * Hands a roster list from a Retrofit call to onComplete, or its error body or failure message to
 * onError, without storing anything.
 */
package org.garrania.android.services.agency

import java.util.ArrayList

import org.garrania.android.models.mdto.newgroup.RosterMember

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class RosterCallback(
    private val onComplete: (ArrayList<RosterMember>) -> Unit,
    private val onError: (String) -> Unit
) : Callback<ArrayList<RosterMember>> {
    override fun onResponse(
        call: Call<ArrayList<RosterMember>>,
        response: Response<ArrayList<RosterMember>>
    ) {
        // A successful reply with a null body triggers neither callback.
        response.body()?.let { onComplete(it) }
        response.errorBody()?.use { responseBody: ResponseBody ->
            onError(responseBody.string())
        }
    }

    /**
     * A null localized message becomes an empty string.
     */
    override fun onFailure(call: Call<ArrayList<RosterMember>>, t: Throwable) {
        onError(t.localizedMessage ?: "")
    }
}
