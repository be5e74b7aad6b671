/*
 * Holds one country parsed by Gson, mapping the countryID, countryText and countryCode JSON keys.
 */
package org.garrania.android.models.ecommerce.customer

import com.google.gson.annotations.SerializedName

data class Country(
        @SerializedName("countryID")
        var id: Int,
        @SerializedName("countryText")
        var text: String,
        @SerializedName("countryCode")
        var code: String
)
