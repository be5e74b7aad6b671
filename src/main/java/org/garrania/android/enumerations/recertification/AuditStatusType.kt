package org.garrania.android.enumerations.recertification

/**
 * Represents the AuditStatusType enum.
 *
 * Enumerates the types used to represent the audit status.
 *
 * @property id {Int} - The value/id of the type.
 */
enum class AuditStatusType(var id: Int) {
    NOT_COMPLETE(1),
    PASSED(2),
    FAILED(3);

    companion object {
        /**
         * first throws NoSuchElementException for any id outside 1..3; there is no fallback.
         */
        fun from(id: Int): AuditStatusType {
            return values().first { it.id == id }
        }
    }
}
