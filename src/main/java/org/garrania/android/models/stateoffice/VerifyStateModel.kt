/*
 * Pairs a state code with its local agencies and roles.
 */
package org.garrania.android.models.stateoffice

data class VerifyStateModel(
    var stateCode : String,
    var localAgencies : List<LocalAgencyModel>,
    var roles : List<StateRoleModel>
) {
}
