/*
 * Marks a successful recert hours load finished, then lets detailsComplete check the stage.
 */
package org.garrania.android.services.account

internal class RecertHoursComplete(private val onComplete: () -> Unit, private val onError: (message: String) -> Unit): () -> Unit {
    override fun invoke() {
        LoginService._recertHoursLoaded = true
        LoginService.detailsComplete(onComplete, onError)
    }
}
