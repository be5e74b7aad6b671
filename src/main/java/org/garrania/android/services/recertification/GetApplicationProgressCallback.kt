/*
 * Turns the Retrofit result of the application progress call into the two lambdas: transport
 * failures and non-2xx responses reach onError as text, and a successful response with a body
 * reaches onComplete.
 */
package org.garrania.android.services.recertification

import org.garrania.android.models.recertification.RecertApplication
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetApplicationProgressCallback internal constructor(
    private val onError: (String) -> Unit,
    private val onComplete: (RecertApplication) -> Unit
) : Callback<RecertApplication> {
    override fun onFailure(call: Call<RecertApplication>, t: Throwable) {
        val message = t.localizedMessage ?: ""
        onError(message)
    }

    override fun onResponse(call: Call<RecertApplication>, response: Response<RecertApplication>) {
        if (response.isSuccessful) {
            val body = response.body()
            // A successful response with a null body calls neither lambda.
            if (body != null)
                onComplete(body)
        } else {
            // use closes the error body after reading it; a null error body skips onError.
            response.errorBody()?.use { errorBody ->
                val errorResponse: String = errorBody.string()
                onError(errorResponse)
            }
        }
    }
}
