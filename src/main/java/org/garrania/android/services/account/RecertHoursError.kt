/*
 * A failed recert hours load drops its message yet still sets the flag, letting detailsComplete
 * finish.
 */
package org.garrania.android.services.account

internal class RecertHoursError(private val onComplete: () -> Unit, private val onError: (message: String) -> Unit): (String) -> Unit {
    override fun invoke(message:  String) {
        LoginService._recertHoursLoaded = true
        LoginService.detailsComplete(onComplete, onError)
    }
}
