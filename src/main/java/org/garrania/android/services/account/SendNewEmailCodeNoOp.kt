package org.garrania.android.services.account

/**
 * Send new email code no op.
 */
internal object SendNewEmailCodeNoOp: (String) -> Unit {

    /**
     * Discards the error message; invoking it does nothing.
     */
    override fun invoke(message: String) {}
}
