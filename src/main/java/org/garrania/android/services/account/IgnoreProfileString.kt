/*
 * A string callback that does nothing, discarding every message passed to it.
 */
package org.garrania.android.services.account

object IgnoreProfileString : (String) -> Unit {
    override fun invoke(message: String) {

    }
}
