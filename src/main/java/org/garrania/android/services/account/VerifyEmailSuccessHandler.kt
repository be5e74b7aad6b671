package org.garrania.android.services.account

/**
 * Verify email success handler.
 *
 * @property onSuccess on success callback
 */
internal class VerifyEmailSuccessHandler(
    private val onSuccess: () -> Unit
): (Unit) -> Unit {

    /**
     * Drops the Unit result and runs onSuccess with no arguments.
     */
    override fun invoke(result: Unit) = onSuccess.invoke()
}
