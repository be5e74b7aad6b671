/*
 * Maps integer codes 1 through 6 to kinds of EMS service; from scans the constants and returns the
 * one whose id matches.
 */
package org.garrania.android.enumerations.profile.professional

enum class HighestEducationType(val id: kotlin.Int) {
    NOT_ANSWERED(0),

    INCOMPLETE_HIGH_SCHOOL(8),

    HIGH_SCHOOL_GRADUATE(12),

    SOME_COLLEGE(13),

    ASSOCIATE_DEGREE(14),

    BACHELOR_DEGREE(16),

    MASTER_DEGREE(18),

    DOCTORAL_DEGREE(20);

    companion object {
        /**
         * Maps integer codes to education levels, with 0 as NOT_ANSWERED; the codes skip values,
         * so they cannot stand in for ordinal positions.
         */
        fun from(id: Int) = values().first { it.id == id }
    }
}
