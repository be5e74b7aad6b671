/*
 * Maps numeric step type ids to constants, each paired with a drawable resource used as its icon.
 * The from method resolves an id by a linear scan over values().
 */
package org.garrania.android.enumerations.recertification.application.steps

import org.garrania.android.R

/**
 * Enum of the possible types a specific application step can have.
 *
 * @property id {Int} - The id value of the type.
 * @property icon {Int} - The icon for the specified type.
 */
enum class ApplicationStepTypeEnum(val id: Int, val icon: Int) {
    CONTINUING_EDUCATION(1, R.drawable.recert_continuing_education_vector),
    /**
     * Several types share one icon, so an icon alone does not identify a type.
     */
    MODS_CLASS_LIST(2, R.drawable.recert_continuing_education_vector),
    PROFILE_AND_WORKFORCE_INFORMATION(3, R.drawable.ic_baseline_person_24),
    AGENCY_AFFILIATION(4, R.drawable.recert_agency_affiliation),
    LEGAL_PATHWAY_AND_CRIMINAL_CONVICTIONS(5, R.drawable.recert_legal_pathway),
    TERMS_OF_CERTIFICATION(6, R.drawable.ic_baseline_format_list_bulleted_24),
    CPR_EXPIRATION_DATE(7, R.drawable.health_and_saftey),
    CPR_AND_ACLS_EXPIRATION_DATE(8, R.drawable.health_and_saftey),
    PAYMENT(9, R.drawable.recert_payment_dollar),
    LATE_FEE(10, R.drawable.recert_payment_dollar),
    SUPPLEMENTAL_FEE(11, R.drawable.recert_payment_dollar),
    SUBMISSION(12, R.drawable.send),
    /**
     * No constant has id 13, so from(13) throws.
     */
    REVIEW(14, R.drawable.health_and_saftey),
    TRAINING_OFFICER(15, R.drawable.rate_review),
    MEDICAL_DIRECTOR(16, R.drawable.rate_review),
    UNAFFILIATED(17, R.drawable.recert_agency_affiliation),
    MODS_HOLD(18, R.drawable.front_hand),
    NREMT(19, R.drawable.rate_review);

    companion object {
        /**
         * Returns the constant whose id matches, since every id is unique. An unknown id such as 0
         * throws NoSuchElementException instead of returning a default.
         */
        fun from(id: Int): ApplicationStepTypeEnum {
            for (aste in values())
                if (aste.id == id)
                    return aste
            throw NoSuchElementException("Array contains no element matching the predicate.")
        }
    }
}
