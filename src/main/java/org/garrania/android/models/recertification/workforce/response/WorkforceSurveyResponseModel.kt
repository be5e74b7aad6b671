/*
 * Carries a survey with its questions and responses and converts the whole tree into
 * WorkforceSurveyModel.
 */
package org.garrania.android.models.recertification.workforce.response

import org.garrania.android.models.recertification.workforce.WorkforceSurveyModel

data class WorkforceSurveyResponseModel(
  var id: Int,
  var title: String,
  var questions: List<WorkforceQuestionResponseModel>,
  var responses: List<WorkforceResponseResponseModel>
) {

  fun convert(): WorkforceSurveyModel {
    return WorkforceSurveyModel(
      id,
      title,
      questions.map { it.convert() }.filter { it.isEnabled }.toList(),
      responses.map { it.convert() }.toList()
    )
  }

}
