/*
 * Turns Retrofit's callback for a raw response body into two lambdas: success with no payload, or
 * failure with a message string.
 */
package org.garrania.android.services.agency

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubmitSkillVerificationsCallback(
    private val _onError: (String) -> Unit,
    private val _onSuccess: () -> Unit
) : Callback<ResponseBody> {
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        _onError(t.localizedMessage ?: "")
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            _onSuccess()
        } else {
            // use closes the error body after it is read; if errorBody() returns null, neither
            // lambda runs.
            response.errorBody()?.use { body ->
                _onError(body.string())
            }
        }
    }
}
