/*
 * Adapts a Retrofit call that returns ContactInformation to two plain callbacks. A parsed body
 * goes to onComplete, while a server error body or a transport failure goes to onError as text.
 */
package org.garrania.android.services.agency

import okhttp3.ResponseBody

import org.garrania.android.models.mdto.newgroup.ContactInformation

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ContactInfoCallback(
    private val onComplete: (ContactInformation) -> Unit,
    private val onError: (String) -> Unit
) : Callback<ContactInformation> {
    override fun onResponse(
        call: Call<ContactInformation>,
        response: Response<ContactInformation>
    ) {
        // The body and the error body are checked separately, so a successful reply with a null
        // body reaches neither callback.
        response.body()?.let {
            onComplete(it)
        }
        response.errorBody()?.use { responseBody: ResponseBody ->
            onError(responseBody.string())
        }
    }

    override fun onFailure(call: Call<ContactInformation>, t: Throwable) {
        onError(t.localizedMessage ?: "")
    }
}
