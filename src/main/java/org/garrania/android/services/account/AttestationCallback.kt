/*
 * Retrofit callback that saves the converted attestation body into CreateAccountService and then
 * signals completion, on failure as well as on success.
 */
package org.garrania.android.services.account

import org.garrania.android.models.account.creation.AttestationResponseModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Attestation callback implementation.
 *
 * @property onSuccess on complete callback, also invoked on failure
 */
class AttestationCallback(
    private val onSuccess: () -> Unit
): Callback<AttestationResponseModel> {

    /**
     * Failure keeps the stored attestation and still runs the completion callback.
     */
    override fun onFailure(call: Call<AttestationResponseModel>, t: Throwable) {
        onSuccess.invoke()
    }

    override fun onResponse(
        call: Call<AttestationResponseModel>, response: Response<AttestationResponseModel>)
    {
        // A null body skips the assignment, so the previous value stays.
        response.body()?.let { CreateAccountService.creationAttestation = it.convert() }
        onSuccess.invoke()
    }
}
