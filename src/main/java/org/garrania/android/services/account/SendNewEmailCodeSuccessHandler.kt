package org.garrania.android.services.account

import org.garrania.android.models.responsemodels.ResultMessageModel

/**
 * New email code success handler.
 *
 * @property onSuccess on success callback
 */
internal class SendNewEmailCodeSuccessHandler(
    private val onSuccess: () -> Unit
) : (ResultMessageModel) -> Unit {

    /**
     * The result message is not read; only the success is passed on to onSuccess.
     */
    override fun invoke(resultMessage: ResultMessageModel) {
        onSuccess.invoke()
    }
}
