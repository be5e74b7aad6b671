package org.garrania.android.services.account

import org.garrania.android.models.responsemodels.ResultMessageModel

/**
 * A lambda to execute additional code when a ssn response is successful.
 *
 * @property onSuccess Callback for when the create ssn response is successful.
 */
class CreateSsnSuccess(private val onSuccess: () -> Unit): (ResultMessageModel) -> Unit {
    /**
     * The result message is ignored; only success reaches the callback.
     */
    override fun invoke(resultMessage: ResultMessageModel) { onSuccess() }
}
