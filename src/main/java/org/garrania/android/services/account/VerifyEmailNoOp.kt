package org.garrania.android.services.account

/**
 * Verify email no op.
 */
internal object VerifyEmailNoOp: (String) -> Unit {

    /**
     * Ignores the error message; calling it has no effect.
     */
    override fun invoke(message: String) { }
}
