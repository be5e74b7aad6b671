/*
 * Carries one survey question with its answers as received and converts both into
 * WorkforceQuestionModel.
 */
package org.garrania.android.models.recertification.workforce.response

import org.garrania.android.models.recertification.workforce.WorkforceQuestionModel

data class WorkforceQuestionResponseModel(
  var id: Int = 0,
  var surveyId: Int = 0,
  var sortOrder: Int = 0,
  var verbiage: String = "",
  var isEnabled: Boolean = false,
  var answerText: String = "",
  var answers: ArrayList<WorkforceAnswerResponseModel> = arrayListOf()
) {

  fun convert(): WorkforceQuestionModel {
    return WorkforceQuestionModel(
      id,
      surveyId,
      sortOrder,
      verbiage,
      isEnabled,
      answerText,
      answers.map { it.convert() }.toList()
    )
  }

}
