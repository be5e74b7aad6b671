package org.garrania.android.services.account

/**
 * A lambda to execute additional code when a phone number response is successful.
 *
 * @property onSuccess Callback for when the create phone number response is successful.
 */
class CreatePhoneNumberSuccess(private val onSuccess: () -> Unit): (Unit) -> Unit {
    /**
     * The Unit payload carries nothing, so only onSuccess is called.
     */
    override fun invoke(result: Unit) { onSuccess() }
}
