/*
 * Holds one answer to a workforce question and builds its request form, which differs only in
 * carrying the created date as a string.
 */
package org.garrania.android.models.recertification.workforce

import java.util.Date

import org.garrania.android.extensions.toIsoDate
import org.garrania.android.models.recertification.workforce.request.WorkforceResponseRequestModel

data class WorkforceResponseModel(
    var id: Int = -1,
    var applicationId: Int = -1,
    var answerId: Int = -1,
    var questionId: Int = -1,
    var createdBy: Int = -1,
    var answerText: String = "",
    var createdDate: Date? = null
) {
    fun request(): WorkforceResponseRequestModel {
        // Arguments are positional, so reordering either constructor would silently swap
        // same-typed Int fields.
        return WorkforceResponseRequestModel(
            id,
            applicationId,
            answerId,
            questionId,
            createdBy,
            answerText,
            createdDate?.toIsoDate()
        )
    }
}
