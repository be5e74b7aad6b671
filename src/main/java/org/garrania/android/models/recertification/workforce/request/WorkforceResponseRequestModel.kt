/*
 * Mirrors the response model field for field, but holds the created date as an already formatted
 * string or null.
 */
package org.garrania.android.models.recertification.workforce.request

data class WorkforceResponseRequestModel(
    var id: Int = -1,
    var applicationId: Int = -1,
    var answerId: Int = -1,
    var questionId: Int = -1,
    var createdBy: Int = -1,
    var answerText: String = "",
    var createdDate: String? = null
)
