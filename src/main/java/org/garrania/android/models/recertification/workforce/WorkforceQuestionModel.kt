/*
 * Holds one survey question with its sort order, enabled flag, typed answer text and list of
 * answer options.
 */
package org.garrania.android.models.recertification.workforce

data class WorkforceQuestionModel(
    var id: Int = 0,
    var surveyId: Int = 0,
    var sortOrder: Int = 0,
    var verbiage: String = "",
    var isEnabled: Boolean = false,
    var answerText: String = "",
    var answers: List<WorkforceAnswerModel> = emptyList()
)
