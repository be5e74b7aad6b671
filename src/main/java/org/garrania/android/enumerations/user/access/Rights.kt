/*
 * Lists the app's rights by id and label and looks them up by id. For the verifier rights it also
 * supplies an API path segment, a role description and the matching Permission. Only
 * TRAINING_OFFICER and MEDICAL_DIRECTOR round-trip through toPermission and Permission.right.
 * PROGRAM_DIRECTOR, for instance, maps to EMS_EDUCATOR, whose right is -1 and so comes back as
 * NOT_DEFINED.
 */
package org.garrania.android.enumerations.user.access

import java.util.NoSuchElementException

enum class Rights(var id: Int, var description: String) {
    NOT_DEFINED(-1, "Not Defined"),
    CANDIDATE(0, "Candidate"),
    CERTIFICATION(1, "My Certification"),
    BOARD(2, "Board"),
    EXAMINATION_COORDINATOR(3, "Examination Coordinator"),
    APPEALS(4, "View Appeals"),
    VOTE_ON_APPEALS(5, "Vote On Appeals"),
    NREMT(6, "NREMT"),
    LEGAL(7, "Legal Pathway"),
    VOLUNTEER(8, "Volunteer"),
    TRAINING_OFFICER(9, "Training Officer"),
    MEDICAL_DIRECTOR(10, "Medical Director"),
    PRINT_CARD(11, "Print CardFront"),
    PRINT_CERTIFICATE(12, "Print Certificate"),
    MODS(13, "MODS"),
    MODS_ADMIN(14, "Mods Administrator"),
    GROUP_4(15, "Massachusetts"),
    PROGRAM_DIRECTOR(16, "Program Director"),
    STATE_OFFICER(22, "State Officer");

    companion object {
        /**
         * Searches the constants in order. An unmatched id, including the gap 17 to 21 or anything
         * above 22, falls back to NOT_DEFINED, which is also what -1 resolves to directly.
         */
        fun from(id: Int): Rights {
            try {
                for (r in values()) {
                    if (r.id == id)
                        return r
                }
                throw NoSuchElementException("Array contains no element matching the predicate.")
            } catch (e: NoSuchElementException) {
                return NOT_DEFINED
            }
        }
    }

    /**
     * Only the two verifier rights have a path segment, and every other right returns an empty
     * string.
     */
    fun apiEndpoint(): String {
        return when (this) {
            TRAINING_OFFICER -> "training-officers"
            MEDICAL_DIRECTOR -> "medical-directors"
            else -> ""
        }
    }

    /**
     * Three rights have descriptions, and each string ends with trailing spaces that are part of
     * the value. Any other right returns N/A.
     */
    fun addRoleDescription(): String {
        return when (this) {
            TRAINING_OFFICER -> "An individual affiliated with an EMS agency, who manages the National Registry roster for their affiliated personnel, verifies continuing education for all levels, and validates EMR and EMT competency based on local credentialing standards for both the recertification application and inactive to active status requests. "
            MEDICAL_DIRECTOR -> "A licensed physician affiliated with an EMS agency who validates AEMT and Paramedic competency based on local credentialing standards for both the recertification application and inactive to active status requests.  "
            PROGRAM_DIRECTOR -> "An Individual authorized by the state EMS office or CoAEMSP who attests candidates seeking national EMS certification have met course completion requirements. Program Directors in certain states validate EMR and EMT psychomotor skills.  "
            else -> "N/A"
        }
    }

    /**
     * Not one-to-one: CANDIDATE and CERTIFICATION both map to CBT_EMT_CANDIDATE. Rights with no
     * match, such as BOARD or MODS, give UNKNOWN.
     */
    fun toPermission(): Permission {
        return when (this) {
            TRAINING_OFFICER -> Permission.TRAINING_OFFICER
            MEDICAL_DIRECTOR -> Permission.MEDICAL_DIRECTOR
            PROGRAM_DIRECTOR -> Permission.EMS_EDUCATOR
            CANDIDATE -> Permission.CBT_EMT_CANDIDATE
            CERTIFICATION -> Permission.CBT_EMT_CANDIDATE
            EXAMINATION_COORDINATOR -> Permission.EXAM_COORDINATOR
            else -> Permission.UNKNOWN
        }
    }

    /**
     * True for the same two rights that apiEndpoint and Permission.right single out.
     */
    fun isMdTo(): Boolean {
        return this == MEDICAL_DIRECTOR || this == TRAINING_OFFICER
    }
}
