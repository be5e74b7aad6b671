package org.garrania.android.services.account

import org.garrania.android.models.responsemodels.ResultMessageModel

/**
 * A lambda to execute additional code when a name response is successful.
 *
 * @property onSuccess Callback for when the create user name response is successful.
 */
class CreateNameSuccess(private val onSuccess: () -> Unit): (ResultMessageModel) -> Unit {
    /**
     * The result message is ignored; only the fact of success reaches the callback.
     */
    override fun invoke(resultMessage: ResultMessageModel) { onSuccess() }
}
