/*
 * Carries the outcome of a state code check: a success flag and a role name.
 */
package org.garrania.android.models.stateoffice

data class VerifyStateCodeResponseModel(
    var isSuccess : Boolean,
    var roleName : String
) {
}
