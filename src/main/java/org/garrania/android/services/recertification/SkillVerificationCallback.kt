/*
 * Retrofit callback that routes a verification list request to two lambdas: the list on success,
 * an error string otherwise.
 */
package org.garrania.android.services.recertification

import org.garrania.android.models.provider.application.skillverification.Verification
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SkillVerificationCallback(private val onError: (String) -> Unit,
                                private val onComplete: (List<Verification>) -> Unit) : Callback<List<Verification>> {

    override fun onFailure(call: Call<List<Verification>>, t: Throwable) {
        // A throwable with no localized message reports an empty string.
        onError(t.localizedMessage ?: "")
    }

    override fun onResponse(call: Call<List<Verification>>, response: Response<List<Verification>>) {
        if (response.isSuccessful) {
            // A successful response with a null body calls neither callback.
            response.body()?.let {
                onComplete(it)
            }
        }
        else {
            // use closes the error body after reading it; when there is no error body, onError is
            // not called.
            response.errorBody()?.use { onError(it.string()) }
        }
    }

}
