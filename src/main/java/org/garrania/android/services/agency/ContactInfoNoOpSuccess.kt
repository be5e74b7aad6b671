/*
 * Completion handler that ignores the received ContactInformation and does nothing.
 */
package org.garrania.android.services.agency

import org.garrania.android.models.mdto.newgroup.ContactInformation

internal object ContactInfoNoOpSuccess : (ContactInformation) -> Unit {
    override fun invoke(information: ContactInformation) {
        // Default no-op completion handler
    }
}
