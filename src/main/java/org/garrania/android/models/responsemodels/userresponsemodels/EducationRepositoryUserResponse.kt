package org.garrania.android.models.responsemodels.userresponsemodels

/**
 * The user education response object.
 */
data class EducationRepositoryUserResponse(
        val activeModelId: Int? = 0
)
