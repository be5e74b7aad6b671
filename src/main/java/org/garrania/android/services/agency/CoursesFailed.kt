/*
 * Error handler for course loads that ignores the message and leaves refreshGroup once.
 */
package org.garrania.android.services.agency

import org.garrania.android.utility.DispatchGroup

internal class CoursesFailed(private val refreshGroup: DispatchGroup) : (String) -> Unit {
    override fun invoke(message: String) {
        refreshGroup.leave()
    }
}
