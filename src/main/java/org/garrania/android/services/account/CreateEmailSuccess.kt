package org.garrania.android.services.account

/**
 * A lambda to execute additional code when an email response is successful.
 *
 * @property onSuccess Callback for when the create email response is successful.
 */
class CreateEmailSuccess(private val onSuccess: () -> Unit): (Unit) -> Unit {
    /**
     * The Unit payload carries nothing, so only onSuccess is called.
     */
    override fun invoke(result: Unit) { onSuccess() }
}
