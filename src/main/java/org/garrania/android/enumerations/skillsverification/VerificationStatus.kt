/*
 * Maps integer ids to verification statuses, with UNKNOWN(0) as the fallback for any id no
 * constant carries.
 */
package org.garrania.android.enumerations.skillsverification

import java.util.NoSuchElementException

enum class VerificationStatus(var id: Int) {
    UNKNOWN(0), APPROVED(1), HOLD(2), DENIED(3), PENDING(4);

    companion object {
        fun fromId(id: Int): VerificationStatus {
            try {
                for (v in values()) {
                    if (v.id == id) {
                        return v
                    }
                }
                // Thrown only to be caught just below, so an unmatched id such as 9 comes back as
                // UNKNOWN instead of reaching the caller.
                throw NoSuchElementException("Array contains no element matching the predicate.")
            } catch (e: NoSuchElementException) {
                return UNKNOWN
            }
        }
    }
}
