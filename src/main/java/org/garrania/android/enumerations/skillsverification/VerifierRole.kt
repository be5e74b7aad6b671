/*
 * Maps verifier role ids 24 and 26 to their roles, and getById returns None for any other id,
 * including None's own -1.
 */
package org.garrania.android.enumerations.skillsverification

enum class VerifierRole(val id: Int, val description: String) {
    MedicalDirector(26, "Medical Director"),
    TrainingOfficer(24, "Training Officer"),
    None(-1, "None");

    companion object {
        fun getById(id: Int): VerifierRole = when (id) {
            24 -> TrainingOfficer
            26 -> MedicalDirector
            else -> None
        }
    }
}
