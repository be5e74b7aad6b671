package org.garrania.android.models.responsemodels.userresponsemodels

/**
 * The Kentico user response object.
 */
data class KenticoUserResponse(
        var webemtUserId: Double = 0.00,
        var kenticoUserId: Int = 0,
        var createdOn: String = ""
)
