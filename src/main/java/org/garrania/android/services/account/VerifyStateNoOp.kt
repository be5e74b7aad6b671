/*
 * Accepts a message and discards it, for callers that need a callback.
 */
package org.garrania.android.services.account

object VerifyStateNoOp : (String) -> Unit {
    override fun invoke(message: String) {
        // No-op
    }
}
