/*
 * A Retrofit callback that passes a received agency list to onComplete and any error text to
 * onError.
 */
package org.garrania.android.resources

import org.garrania.android.models.affiliation.Agency
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class StateAgenciesCallback(
    private val onError: (String) -> Unit,
    private val onComplete: (List<Agency>) -> Unit
) : Callback<List<Agency>> {

    override fun onFailure(call: Call<List<Agency>?>, t: Throwable) {
        // A failure without a message is reported as an empty string.
        onError(t.localizedMessage ?: "")
    }

    override fun onResponse(
        call: Call<List<Agency>?>,
        response: Response<List<Agency>?>
    ) {
        if (response.isSuccessful) {
            // A successful response with no body calls neither callback.
            response.body()?.let {
                onComplete(it)
            }
        } else {
            // use closes the error body after it is read; a missing error body reports nothing.
            response.errorBody()?.use {
                onError(it.string())
            }
        }
    }
}
