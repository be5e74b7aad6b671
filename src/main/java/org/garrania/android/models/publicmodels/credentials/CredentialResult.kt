/*
 * Gson-mapped result of one credential lookup, with the JSON key registryNumber filling regNumber;
 * Credentials copies name, number, level, expiration date and emsId from it.
 */
package org.garrania.android.models.publicmodels.credentials

import com.google.gson.annotations.SerializedName

import org.garrania.android.models.responsemodels.NameResponse

data class CredentialResult(
    var name: NameResponse,
    @SerializedName("registryNumber") var regNumber: String = "",
    var level: LevelResponse = LevelResponse(),
    var expirationDate: String? = "",
    var errorMessage: String? = "",
    var emsId: String? = "",
    var certificationStatusDescription: String? = null,
    var recertificationStatus: String? = null,
    var recertificationStatusDescription: String? = null,
    var registrantDetails: String? = null
)
