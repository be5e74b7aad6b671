/*
 * Singleton no-argument action whose invocation has no effect at all.
 */
package org.garrania.android.services.recertification

object SubmitApplicationNoOp : () -> Unit {

    override fun invoke() { }
}
