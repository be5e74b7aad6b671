/*
 * Response form of SsnModel, whose convert copies the ssn string unchanged.
 */
package org.garrania.android.models.account

data class SsnModelResponse(
    var ssn: String
) {
    fun convert(): SsnModel {
        return SsnModel(
            ssn = ssn
        )
    }
}
