/*
 * Error handler for roster loads that drops the message entirely.
 */
package org.garrania.android.services.agency

internal object LoadRosterIgnoreError : (String) -> Unit {
    override fun invoke(message: String) {}
}
