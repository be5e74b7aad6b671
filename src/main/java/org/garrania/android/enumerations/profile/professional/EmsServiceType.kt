package org.garrania.android.enumerations.profile.professional

enum class EmsServiceType(var id: kotlin.Int) {
    PRIMARILY_911_RESPONSE(1),

    PRIMARILY_MEDICAL_TRANSPORT(2),

    EQUAL_MIX(3),

    CLINICAL_SERVICES(4),

    MOBILE_INTEGRATED_HEALTHCARE_AND_COMMUNITY_PARAMEDICINE(5),

    OTHER(6);

    companion object {
        /**
         * Throws NoSuchElementException when no constant has this id, e.g. from(7).
         */
        fun from(id: Int) = values().first { it.id == id }
    }
}
