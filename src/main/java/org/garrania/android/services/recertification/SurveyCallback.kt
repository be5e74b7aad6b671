/*
 * Retrofit callback passing a successful SurveyLink to onComplete and failure or error text to
 * onError.
 */
package org.garrania.android.services.recertification

import org.garrania.android.models.responsemodels.SurveyLink
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SurveyCallback(private val onError : (String) -> Unit,
                     private val onComplete : (SurveyLink) -> Unit) : Callback<SurveyLink> {

    override fun onFailure(call: Call<SurveyLink>, t: Throwable) {
        // A throwable with no localized message reports an empty string.
        onError(t.localizedMessage ?: "")
    }

    override fun onResponse(call: Call<SurveyLink>, response: Response<SurveyLink>) {
        if(response.isSuccessful) {
            onComplete(response.body()!!)
        }
        else {
            // The error body is closed after reading; a missing error body means onError is not
            // called.
            response.errorBody()?.use { onError(it.string()) }
        }
    }

}
