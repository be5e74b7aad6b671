/*
 * Error handler that ignores the message and calls onComplete, so a failure proceeds as a
 * completion.
 */
package org.garrania.android.services.recertification

class PostRecertErrorToComplete(private val onComplete: () -> Unit) : (String) -> Unit {

    override fun invoke(message: String) { onComplete() }

}
