/*
 * Carries the current question index, the total count, and whether next or previous moves are
 * available.
 */
package org.garrania.android.models.recertification.workforce

data class WorkforceNavigationModel(
    var currentQuestionIndex: Int,
    var totalQuestions: Int,
    var isNextAvailable: Boolean,
    var isPreviousAvailable: Boolean
)
