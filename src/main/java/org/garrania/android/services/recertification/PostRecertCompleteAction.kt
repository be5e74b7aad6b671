/*
 * Wraps onComplete as a no-argument action that simply calls it when invoked.
 */
package org.garrania.android.services.recertification

class PostRecertCompleteAction(private val onComplete: () -> Unit) : () -> Unit {

    override fun invoke() { onComplete() }

}
