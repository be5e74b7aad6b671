package org.garrania.android.models.profile.provider.contact

/**
 * Built field for field by StateResponseModel.convert(); nothing is validated or transformed.
 */
data class StateModel(
    var id: Int,
    var code: String,
    var name: String
)
