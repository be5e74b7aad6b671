package org.garrania.android.services.account

import org.garrania.android.models.responsemodels.ResultMessageModel

/**
 * A lambda to execute additional code when an attestation response is successful.
 *
 * @property onSuccess Callback for when the create attestation response is successful.
 */
class CreateAttestationSuccess(private val onSuccess: () -> Unit): (ResultMessageModel) -> Unit {
    /**
     * The result message is ignored; only the fact of success reaches the callback.
     */
    override fun invoke(resultMessage: ResultMessageModel) { onSuccess() }
}
