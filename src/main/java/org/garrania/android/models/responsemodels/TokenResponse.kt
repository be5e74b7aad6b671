/*
 * Holds an access-token response; Gson maps the snake_case JSON keys through SerializedName, while
 * scope keeps its own name.
 */
package org.garrania.android.models.responsemodels

import com.google.gson.annotations.SerializedName

data class TokenResponse(@SerializedName("access_token") var accessToken: String,
                         @SerializedName("expires_in") var expiresIn: Int,
                         @SerializedName("token_type") var tokenType: String,
                         var scope: String)
