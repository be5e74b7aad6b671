/*
 * Completion handler that calls leave on loadGroup once each time it is invoked.
 */
package org.garrania.android.services.agency

import org.garrania.android.utility.DispatchGroup

internal class LoadRosterLeave8(private val loadGroup: DispatchGroup) : () -> Unit {
    override fun invoke() {
        loadGroup.leave()
    }
}
