package org.garrania.android.models.account

import com.auth0.android.jwt.JWT

/// Helper to wrap our identifiers.
class Identifiers {
    var userId: Int = 0
    var kenticoUserId: Int = 0
    var userProfileId: String = ""
    var regNumber: String? = null

    //setup identifiers from the access token claims
    fun setup(login: LoginResponse) {
        val jwt = JWT(login.accessToken)
        // !! throws when a claim is absent, so setup fails unless the token carries both ids.
        userId = jwt.getClaim("id").asInt()!!
        kenticoUserId = jwt.getClaim("kentico_user_id").asInt()!!
    }
}
