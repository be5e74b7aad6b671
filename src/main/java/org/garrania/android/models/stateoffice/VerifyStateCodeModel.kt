package org.garrania.android.models.stateoffice

// Rules
//  * State code required
//  * Role Name required
//  * StateRoleTypeID
//  * Lemsa code required
//  * Access code required
data class VerifyStateCodeModel (
        var stateCode: String,
        var roleName: String,
        var stateRoleTypeId: Int,
        var lemsaCode: String,
        var accessCode: String
) {
    /**
     * Every field passes by position; four are Strings, so an order mistake compiles unnoticed.
     */
    fun request() = VerifyStateCodeRequestModel(stateCode, roleName, stateRoleTypeId, lemsaCode, accessCode)
}
