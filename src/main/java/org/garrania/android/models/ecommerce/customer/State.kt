/*
 * Holds one state or province record, which Gson fills from the JSON keys CountryID, stateCode and
 * stateText.
 */
package org.garrania.android.models.ecommerce.customer

import com.google.gson.annotations.SerializedName

data class State(
        @SerializedName("CountryID")
        var countryId: Int,

        @SerializedName("stateCode")
        var code: String,

        @SerializedName("stateText")
        var text: String
)
