/*
 * Declares the contracts for exams: the View adds fragments and shows a CombinedExam's details,
 * and the Presenter looks up an Exam or an ExamRequest by a string id.
 */
package org.garrania.android.views.exam

import androidx.fragment.app.Fragment

import org.garrania.android.models.exam.CombinedExam
import org.garrania.android.models.exam.Exam
import org.garrania.android.models.exam.ExamRequest

interface IExams {
    interface View {
        /**
         * fragmentTag defaults to an empty string when omitted, and Kotlin does not let overriding
         * implementations redeclare that default.
         */
        fun addFragment(fragment: Fragment, fragmentTag: String = "")
        fun showExamDetails(combinedExam: CombinedExam)
    }

    interface Presenter {
        /**
         * Both lookups return nullable types, so callers must handle a null result.
         */
        fun approvedExam(examId: String): Exam?
        fun examRequest(examId: String): ExamRequest?
    }
}
