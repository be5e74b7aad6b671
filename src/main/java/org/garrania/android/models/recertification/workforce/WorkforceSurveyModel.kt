/*
 * Groups a survey's id and title with its questions and responses, both empty unless supplied.
 */
package org.garrania.android.models.recertification.workforce

data class WorkforceSurveyModel(
    var id: Int,
    var title: String,
    var questions: List<WorkforceQuestionModel> = emptyList(),
    var responses: List<WorkforceResponseModel> = emptyList()
)
