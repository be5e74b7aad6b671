/*
 * Defines contact topics. Each has an id string, a description text and a fixed list of subject
 * strings, all chosen per topic by exhaustive when expressions.
 */
package org.garrania.android.enumerations.public_

/**
 * Represents the available topics. Public.
 *
 * @property id {String} - The topic identifier.
 */
enum class ContactUsTopic(val id: String) {
    /**
     * Unknown's id is the prompt text, not a topic name; its subjects hold one prompt entry.
     */
    Unknown("-- Select --"),
    Certification("Certification"),
    Recertification("Recertification"),
    Examination("Examination"),
    Audit("Audit"),
    Accounting("Accounting"),
    International("International");

    /**
     * Returns an empty string for the first four topics; the other three return their own names.
     * The when is exhaustive, so any new constant must be added here.
     */
    fun description(): String {
        return when (this) {
            Unknown -> ""
            Certification -> ""
            Recertification -> ""
            Examination -> ""
            Audit -> "Audit"
            Accounting -> "Accounting"
            International -> "International"
        }
    }

    /**
     * A getter, so every read builds a new array; changes made to a returned array are not kept.
     */
    val subjects: Array<String>
        get() {
            return when (this) {
                Unknown -> arrayOf("Select Department")
                Certification -> arrayOf(
                    "Remedial Training For All Cognitive Levels",
                    "Refreshers and BLS Skills Verification",
                    "Personal Information Change",
                    "Other"
                )
                Recertification -> arrayOf(
                    "Recert By Exam Form",
                    "Inactive To Active Form",
                    "Transition",
                    "Other"
                )
                Examination -> arrayOf("Exam Request", "Remedial Training Letter For Advance Level Skills", "Other")
                Audit -> arrayOf("Audit Files", "Other")
                Accounting -> arrayOf("Sales", "Other")
                International -> arrayOf("International")
            }
        }
}
