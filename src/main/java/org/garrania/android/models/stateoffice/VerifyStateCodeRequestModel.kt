/*
 * Request payload built by VerifyStateCodeModel.request, which passes its five fields in this
 * order.
 */
package org.garrania.android.models.stateoffice

data class VerifyStateCodeRequestModel (
        var stateCode: String,
        var roleName: String,
        var stateRoleTypeId: Int,
        var lemsaCode: String,
        var accessCode: String
)
