/*
 * Sends a verification response to exactly one callback, based on its isSuccess flag.
 */
package org.garrania.android.services.account

import org.garrania.android.models.stateoffice.VerifyStateCodeResponseModel

class VerifyStateResultHandler(
    private val onSuccess: () -> Unit,
    private val onError: (String) -> Unit
) : (VerifyStateCodeResponseModel) -> Unit {
    override fun invoke(response: VerifyStateCodeResponseModel) {
        val success = response.isSuccess
        when {
            success -> onSuccess()
            // Failures get this fixed text, not details from the response.
            !success -> onError("Verification code failed")
        }
    }
}
