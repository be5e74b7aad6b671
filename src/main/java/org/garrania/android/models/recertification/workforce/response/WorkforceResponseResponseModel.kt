/*
 * Carries one recorded survey response, with ids defaulting to -1, and converts it into
 * WorkforceResponseModel.
 */
package org.garrania.android.models.recertification.workforce.response

import org.garrania.android.models.recertification.workforce.WorkforceResponseModel
import org.garrania.android.utility.extensionfunctions.toIsoDate

data class WorkforceResponseResponseModel(
  var id: Int = -1,
  var applicationId: Int = -1,
  var answerId: Int = -1,
  var questionId: Int = -1,
  var createdBy: Int = -1,
  var answerText: String = "",
  var createdDate: String = ""
) {

  fun convert(): WorkforceResponseModel {
    return WorkforceResponseModel(
      id,
      applicationId,
      answerId,
      questionId,
      createdBy,
      answerText,
      createdDate.toIsoDate()
    )
  }

}
