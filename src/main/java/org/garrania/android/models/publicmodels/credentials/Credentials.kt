/*
 * Holds one registrant's credential, read by Gson with registrantName mapped to name, or copied
 * from a CredentialResult. The secondary constructor starts from the all-default values and then
 * overwrites them.
 */
package org.garrania.android.models.publicmodels.credentials

import com.google.gson.annotations.SerializedName

import org.garrania.android.models.responsemodels.NameResponse

data class Credentials(@SerializedName("registrantName") var name: NameResponse = NameResponse(), var regNumber: String = "", var emsId: String = "", var level: LevelResponse = LevelResponse(), var expirationDate: String = "") {

    constructor(credentialResult: CredentialResult) : this() {
        this.name = credentialResult.name
        this.regNumber = credentialResult.regNumber
        this.level = credentialResult.level
        // Null expiration date or emsId from the result becomes an empty string, since these
        // fields are non-null.
        this.expirationDate = credentialResult.expirationDate ?: ""
        this.emsId = credentialResult.emsId ?: ""
    }
}
