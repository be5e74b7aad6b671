/*
 * Response form of a verified state, converted into VerifyStateModel for use in the app.
 */
package org.garrania.android.models.stateoffice

data class VerifyStateResponseModel(
    var stateCode : String,
    var localAgencies : List<LocalAgencyResponseModel>,
    var roles : List<StateRoleResponseModel>
) {
    fun convert() : VerifyStateModel {
        // The state code is copied unchanged, and each agency and role is converted by its own
        // convert(), keeping list order.
        return VerifyStateModel(stateCode, localAgencies.map{ it.convert() },  roles.map { it.convert() })
    }
}
