package org.garrania.android.enumerations.recertification

/**
 * Represents the AuditLevelType enum.
 *
 * Enumerates the types of audit levels.
 *
 * @property id {Int} - The value/id of the type.
 */
enum class AuditLevelType(var id: Int) {
    LEVEL_ONE(1),
    LEVEL_TWO(2),
    LEVEL_THREE(3);

    companion object {
        /**
         * first throws NoSuchElementException for any id outside 1..3; there is no fallback.
         */
        fun from(id: Int): AuditLevelType {
            return values().first { it.id == id }
        }
    }
}
