/*
 * Carries one answer as received and maps it field for field into WorkforceAnswerModel.
 */
package org.garrania.android.models.recertification.workforce.response

import org.garrania.android.models.recertification.workforce.WorkforceAnswerModel

data class WorkforceAnswerResponseModel(
  var id: Int = 0,
  var questionId: Int = 0,
  var verbiage: String = "",
  var extraVerbiage: String = "",
  var isEnabled: Boolean = false
) {

  /**
   * Arguments are positional, so their order must track WorkforceAnswerModel's constructor.
   */
  fun convert(): WorkforceAnswerModel {
    return WorkforceAnswerModel(
      id,
      questionId,
      verbiage,
      extraVerbiage,
      isEnabled
    )
  }

}
