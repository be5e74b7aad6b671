/*
 * Singleton error handler that discards its message and does nothing at all.
 */
package org.garrania.android.services.recertification

object PostRecertErrorNoOp : (String) -> Unit {
    override fun invoke(message: String) { }
}
