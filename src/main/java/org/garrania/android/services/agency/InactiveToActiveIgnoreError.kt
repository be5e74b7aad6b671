/*
 * Error handler for inactive-roster loads that drops the message entirely.
 */
package org.garrania.android.services.agency

internal object InactiveToActiveIgnoreError : (String) -> Unit {
    override fun invoke(message: String) {}
}
