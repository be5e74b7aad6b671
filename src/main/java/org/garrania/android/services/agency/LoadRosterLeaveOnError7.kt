/*
 * Error handler that ignores the message and calls leave on loadGroup once per invocation.
 */
package org.garrania.android.services.agency

import org.garrania.android.utility.DispatchGroup

internal class LoadRosterLeaveOnError7(private val loadGroup: DispatchGroup) : (String) -> Unit {
    override fun invoke(message: String) {
        loadGroup.leave()
    }
}
