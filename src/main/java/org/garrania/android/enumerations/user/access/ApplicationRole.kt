/*
 * Maps application role ids to roles with display descriptions. All(-2) and None(-1) sit outside
 * the positive ids the other roles use, and None is the lookup fallback.
 */
package org.garrania.android.enumerations.user.access

import java.util.NoSuchElementException

enum class ApplicationRole(var id: Int, val description: String) {
    All(-2, "All"),
    None(-1, "None"),
    EMT(1, "Provider"),
    TrainingOfficer(3, "Training Officer"),
    MedicalDirector(4, "Medical Director"),
    NREMT(5, "NREMT"),
    Auditor(7, "Auditor"),
    OEMS(8, "OEMS"),
    BoardMember(9, "Board Member"),
    ImageTrends(10, "Image Trends"),
    Candidate(11, "Candidate"),
    CoAEMSP(12, "CoAEMSP"),
    ExamCoordinator(13, "Exam Coordinators");

    companion object {
        fun fromId(id: Int): ApplicationRole {
            try {
                for (v in values()) {
                    if (v.id == id) {
                        return v
                    }
                }
                // Thrown only to be caught below, so an id no constant uses, such as 2 or 6,
                // returns None, while -2 still resolves to All.
                throw NoSuchElementException("Array contains no element matching the predicate.")
            } catch (e: NoSuchElementException) {
                return None
            }
        }
    }
}
