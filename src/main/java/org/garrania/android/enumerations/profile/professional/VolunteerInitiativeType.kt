/*
 * Maps codes 0 through 6 to volunteer initiatives, with 0 as NONE. Each call to from builds a
 * fresh values array and scans it in order.
 */
package org.garrania.android.enumerations.profile.professional

enum class VolunteerInitiativeType(var id: kotlin.Int) {
    NONE(0),

    STANDARD_SETTING(1),

    PRACTICE_ANALYSIS(2),

    COGNITIVE_ITEM_WRITING(3),

    COGNITIVE_ITEM_REVIEW(4),

    PSYCHOMOTOR_SCENARIO_DEVELOPMENT(5),

    PSYCHOMOTOR_SCENARIO_REVIEW(6);

    companion object {
        fun from(id: Int) = values().first { it.id == id }
    }
}
