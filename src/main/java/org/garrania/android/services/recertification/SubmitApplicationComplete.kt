/*
 * Wraps onComplete as a no-argument action that forwards straight to it.
 */
package org.garrania.android.services.recertification

class SubmitApplicationComplete(private val onComplete: () -> Unit) : () -> Unit {

    override fun invoke() {
        onComplete()
    }

}
